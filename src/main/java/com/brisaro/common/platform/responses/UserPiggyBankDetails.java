package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class UserPiggyBankDetails {
    public long currentAmountOfChips;
    public double price;
    public Long resetTimestamp;
    public int handsPlayed;
    public int maxHands;
    public CheckoutPricePointResponse googleCheckoutPricePointResponse;
    public CheckoutPricePointResponse amazonCheckoutPricePointResponse;
}
