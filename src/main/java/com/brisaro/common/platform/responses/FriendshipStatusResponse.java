package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class FriendshipStatusResponse {
    public int code;
    public FriendshipStatus friendship_status;

    public enum FriendshipStatusResponseCode {
        SUCCESS,
        AUTHENTICATION_FAILED,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static FriendshipStatusResponseCode valueOf(int code) {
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
