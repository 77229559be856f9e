package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.GameMode;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class OnlineUserInfoResponse {
    public long id;
    public String fname;
    public int game_server_id;
    public long minBuyIn;
    public GameMode gameMode;
    public int zone;
    public GameServerResponse gameServerResponse;
}
