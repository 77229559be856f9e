package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class AccessoriesPurchasedResponse {
    public int code;
    public List<Long> accessoriesPurchasedResponse;

    public enum AccessoriesPurchasedResponseCode {
        SUCCESS,
        AUTHENTICATION_FAILED,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static AccessoriesPurchasedResponseCode valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 102:
                    return AUTHENTICATION_FAILED;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
