package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;

/**
 * One sector of the wheel: the prize amount text, its icon and a short description.
 */
public class Item {
    public final String amount;
    public final Bitmap image;
    public final String description;

    public Item(String amount, Bitmap image, String description) {
        this.amount = amount;
        this.image = image;
        this.description = description;
    }
}
