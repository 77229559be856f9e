/*
 * Holds the result of a login attempt as Gson reads it: an access code, a user id, a segment, the
 * released apps, and a set of links and contact details. LoginResponseCode.valueOf(int) maps the
 * raw code to password, username, email, device, Facebook and missing-field failures.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class LoginResponse {
    /**
     * A missing code reads 0, which maps to UNRECOGNIZED.
     */
    public int code;
    public String access_code;
    /**
     * This field is boxed, so it stays null when the JSON carries no id.
     */
    public Long guid;
    public int segmentId;
    public List<ReleasedAppResponse> releasedAppsResponse;
    public String facebookPageId;
    public String gameMarketUrl;
    public String feedbackEmail;
    public String termsUrl;
    public String privacyUrl;

    public enum LoginResponseCode {
        SUCCESS,
        WRONG_PASSWORD,
        WRONG_USERNAME,
        USERNAME_EXISTS,
        EMAIL_EXISTS,
        FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID,
        UDID_IS_ALREADY_REGISTERED,
        FACEBOOK_LOGIN_CURRENTLY_UNAVAILABLE,
        FACEBOOK_LOGIN_WITH_ACCESSCODE_FAILED,
        FACEBOOK_UPGRADE_AUTHENTICATION_FAILED_ACCESS_CODE_NOT_EXISTS,
        FACEBOOK_UPGRADE_IS_ONLY_FOR_GUEST_AND_ABZORBA,
        FACEBOOK_UPGRADE_THIS_FACEBOOK_ACCOUNT_IS_ALREADY_ASSOCIATED_WITH_ANOTHER_ACCOUNT_IN_OUR_PLATFORM,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static LoginResponseCode valueOf(int code) {
            // The codes run from 103 to 115 except 110 and 111, so those two give UNRECOGNIZED
            // here even though GeneralResponse names them. For example, 108 gives
            // UDID_IS_ALREADY_REGISTERED, and 107 and 109 reuse the numbers that other maps give
            // to their Facebook codes.
            switch (code) {
                case 200:
                    return SUCCESS;
                case 103:
                    return WRONG_PASSWORD;
                case 104:
                    return WRONG_USERNAME;
                case 105:
                    return USERNAME_EXISTS;
                case 106:
                    return EMAIL_EXISTS;
                case 107:
                    return FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID;
                case 108:
                    return UDID_IS_ALREADY_REGISTERED;
                case 109:
                    return FACEBOOK_LOGIN_CURRENTLY_UNAVAILABLE;
                case 112:
                    return FACEBOOK_LOGIN_WITH_ACCESSCODE_FAILED;
                case 113:
                    return FACEBOOK_UPGRADE_AUTHENTICATION_FAILED_ACCESS_CODE_NOT_EXISTS;
                case 114:
                    return FACEBOOK_UPGRADE_IS_ONLY_FOR_GUEST_AND_ABZORBA;
                case 115:
                    return FACEBOOK_UPGRADE_THIS_FACEBOOK_ACCOUNT_IS_ALREADY_ASSOCIATED_WITH_ANOTHER_ACCOUNT_IN_OUR_PLATFORM;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
