package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class PurchaseStreakDetails {
    public int currentStep;
    public long expirationTimestamp;
    public List<Step> steps;
    public CheckoutPricePointResponse googleCheckoutPricePointResponse;
    public CheckoutPricePointResponse amazonCheckoutPricePointResponse;

    public static class Step {
        public long amount;
    }
}
