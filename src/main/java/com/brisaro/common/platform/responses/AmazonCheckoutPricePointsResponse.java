package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class AmazonCheckoutPricePointsResponse extends CheckoutPricePointsResponse {

    /**
     * The store's answer in the common form that the store screens handle.
     */
    public CheckoutPricePointsResponse getCheckoutPricePointsResponse() {
        return this;
    }
}
