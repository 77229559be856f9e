/*
 * Holds one loyalty level as Gson reads it: its point range, its bonus boosts, and a price point
 * for each of two stores.
 */
package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class LoyaltyLevelDetails {
    public int id;
    public String name;
    public long minPoints;
    public long maxPoints;
    public long pointsNeeded;
    public long pointsToUnlockVIPRepresentative;
    public int dailyBonusBoostPercentage;
    public int hourlyBonusBoostPercentage;
    public int hourlyBonusIntervalInHours;
    public int storeChipsBonusPercentage;
    /**
     * Each store price point is a full CheckoutPricePointResponse, and it is null when its key is
     * missing from the JSON.
     */
    public CheckoutPricePointResponse googleCheckoutPricePointResponse;
    public CheckoutPricePointResponse amazonCheckoutPricePointResponse;
}
