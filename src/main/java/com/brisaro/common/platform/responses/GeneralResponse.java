/*
 * Holds the plain status answer, which carries only a code and is used by both gift requests.
 * GeneralResponseCode.valueOf(int) turns the code into a named outcome covering user, login,
 * Facebook, diamond, ticket, bonus, name, email, missing-field and server failures.
 */
package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class GeneralResponse {
    /**
     * Gson leaves this field at 0 when the key is absent, and 0 maps to UNRECOGNIZED.
     */
    public int code;

    public enum GeneralResponseCode {
        SUCCESS,
        GENERAL_USER_NOT_FOUND,
        AUTHENTICATION_FAILED,
        FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID,
        FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE,
        NOT_ENOUGH_DIAMONDS,
        TICKET_NOT_AVAILABLE,
        USER_NOT_ELIGIBLE_FOR_DAILY_BONUS,
        INVALID_USER_NAME,
        EMAIL_DOESNT_EXIST,
        MISSING_FIELDS,
        SERVER_ERROR,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static GeneralResponseCode valueOf(int code) {
            // Of the maps shown here, only this one lists 500, which gives SERVER_ERROR. For
            // example, 110 gives NOT_ENOUGH_DIAMONDS, and an unlisted code such as 400 gives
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
                case 110:
                    return NOT_ENOUGH_DIAMONDS;
                case 111:
                    return TICKET_NOT_AVAILABLE;
                case 116:
                    return USER_NOT_ELIGIBLE_FOR_DAILY_BONUS;
                case 117:
                    return INVALID_USER_NAME;
                case 118:
                    return EMAIL_DOESNT_EXIST;
                case 201:
                    return MISSING_FIELDS;
                case 500:
                    return SERVER_ERROR;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
