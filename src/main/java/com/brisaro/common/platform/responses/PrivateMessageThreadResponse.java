package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class PrivateMessageThreadResponse {
    public int code;
    public long thread_id;
    public GeneralUserLightResponse generalUserLightResponse;
    public FriendshipStatus friendship_status;
    public int new_private_messages;
    public List<PrivateMessageResponse> privateMessagesResponse;

    public enum PrivateMessageThreadResponseCode {
        SUCCESS,
        AUTHENTICATION_FAILED,
        ACTION_IS_NOT_ALLOWED,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static PrivateMessageThreadResponseCode valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 102:
                    return AUTHENTICATION_FAILED;
                case 123:
                    return ACTION_IS_NOT_ALLOWED;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
