package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class VirtualGiftResponse {
    public int id;
    public String name;
    public long price;
    public long value;
    public int category_id;
    public String category_name;
    public int specific_to_game_id;
}
