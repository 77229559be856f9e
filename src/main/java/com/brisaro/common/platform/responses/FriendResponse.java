package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.UserType;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class FriendResponse {
    public long id;
    public String name;
    public UserType user_type;
    public long millis_to_resend_gift;
}
