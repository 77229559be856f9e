package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class InboxResponse {
    public int code;
    public List<PrivateMessageThreadResponse> privateMessageThreadsResponse;
}
