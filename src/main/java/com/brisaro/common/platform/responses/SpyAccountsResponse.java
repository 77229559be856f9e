package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class SpyAccountsResponse {
    public int code;
    public int is_facebook;
    public int is_abzorba;
    public int is_guest;
    public int is_new_user;
    public boolean androidMigrated;

    public enum SpyAccountsResponseCode {
        SUCCESS,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static SpyAccountsResponseCode valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
