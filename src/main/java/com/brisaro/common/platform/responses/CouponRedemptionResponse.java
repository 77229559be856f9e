/*
 * Holds the outcome of redeeming a promo code: a raw status code plus the chips, diamonds and
 * tournament tickets won. CouponRedemptionResponseCode.valueOf(int) turns the code into a named
 * outcome, which covers user, login, Facebook, email, promo code and missing-field failures.
 */
package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class CouponRedemptionResponse {
    /**
     * This field stays 0 when the JSON has no code, and 0 maps to UNRECOGNIZED.
     */
    public int code;
    public long wonChips;
    public long wonDiamonds;
    public int numberOfTickets;
    public int tournamentTypeId;

    public enum CouponRedemptionResponseCode {
        SUCCESS,
        GENERAL_USER_NOT_FOUND,
        AUTHENTICATION_FAILED,
        FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID,
        FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE,
        EMAIL_DOESNT_EXIST,
        INVALID_PROMO_CODE,
        USED_PROMO_CODE,
        EXPIRED_PROMO_CODE,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static CouponRedemptionResponseCode valueOf(int code) {
            // This int overload sits beside the enum's own valueOf(String), which looks up a
            // constant by name instead. For example, 120 gives USED_PROMO_CODE and 404 gives
            // UNRECOGNIZED.
            switch (code) {
                case 200:
                    return SUCCESS;
                case 101:
                    return GENERAL_USER_NOT_FOUND;
                case 102:
                    return AUTHENTICATION_FAILED;
                case 107:
                    return FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID;
                case 109:
                    return FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE;
                case 118:
                    return EMAIL_DOESNT_EXIST;
                case 119:
                    return INVALID_PROMO_CODE;
                case 120:
                    return USED_PROMO_CODE;
                case 121:
                    return EXPIRED_PROMO_CODE;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
