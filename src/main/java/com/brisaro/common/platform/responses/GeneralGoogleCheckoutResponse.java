package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class GeneralGoogleCheckoutResponse {
    public int code;
    public CheckoutPricePointResponse purchasedGoogleCheckoutPricePoint;
    public CheckoutPricePointResponse bonusGoogleCheckoutPricePoint;
    public int total_number_of_purchases;

    public enum GeneralGoogleCheckoutResponseCode {
        SUCCESS,
        AUTHENTICATION_FAILED,
        PURCHASE_STATE_CHANGED_HAS_ALREADY_PROCESSED,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static GeneralGoogleCheckoutResponseCode valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 102:
                    return AUTHENTICATION_FAILED;
                case 124:
                    return PURCHASE_STATE_CHANGED_HAS_ALREADY_PROCESSED;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
