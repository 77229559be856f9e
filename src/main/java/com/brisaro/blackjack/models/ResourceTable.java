/*
 * Table asset record; fileName builds the image name from the id, so id 12 gives table_12.jpg, and
 * isWood reads woodTable.
 */
package com.brisaro.blackjack.models;

public class ResourceTable {
    public long  id;
    public String city;
    public String color;
    public String ringColor;
    // 0 => not wood, otherwise wood
    public int woodTable;

    public String fileName() {
        return "table_" + id + ".jpg";
    }

    public boolean isWood() {
        return woodTable != 0;
    }
}
