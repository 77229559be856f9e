package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class ReleasedAppResponse {
    public int released_game_id;
    public int released_game_sub_id;
    public int released_platform;
    public String released_game_package;
    public String title;
    public String url;
}
