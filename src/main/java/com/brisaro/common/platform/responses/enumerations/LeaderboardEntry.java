package com.brisaro.common.platform.responses.enumerations;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class LeaderboardEntry {
    public long guid;
    public String name;
    public long points;
    public int rank;
    public GeneralUserLightResponse generalUserLightResponse;
    public LeaderboardPrize prizeInfo;
}
