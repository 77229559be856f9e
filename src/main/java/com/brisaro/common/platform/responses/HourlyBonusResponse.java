package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class HourlyBonusResponse {
    public int code;
    public long hourly_bonus_value;
    public int hourly_mega_bonus_type;
    public long hourly_bonus_next_global_time;
    public int hourly_bonus_row_claims;

    public enum HourlyBonusResponseCode {
        SUCCESS,
        AUTHENTICATION_FAILED,
        NOT_ELIGIBLE_FOR_BONUS,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static HourlyBonusResponseCode valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 102:
                    return AUTHENTICATION_FAILED;
                case 122:
                    return NOT_ELIGIBLE_FOR_BONUS;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
