package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class OnlineUserInfoResponse {
    public long id;
    public String fname;
    public int game_server_id;
}
