/*
 * Holds one price point as Gson reads it from JSON, nested in the store, bundle and loyalty
 * answers.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class CheckoutPricePointResponse {
    public long id;
    public String mixed_price_point_id;
    public long value;
    public long amount;
    public float price;
    public float xprice;
    public String description;
    /**
     * Gson matches this enum by constant name, and a name it does not know leaves the field null.
     */
    public VirtualGoodType virtual_good_type;
    public int price_point_type;
    public int best_value;
    public int users_choice;
    public int includes_bonus_percentage;
    public long extra_loyalty_chips;
    public int extra_loyalty_chips_percentage;
    public long loyalty_points;
    public long expires_in;
    /**
     * This field is boxed, so a missing value stays null, whereas the primitive fields read 0.
     */
    public Long mysteryBonus;
}
