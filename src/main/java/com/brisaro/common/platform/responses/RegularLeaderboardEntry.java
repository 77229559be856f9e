package com.brisaro.common.platform.responses;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class RegularLeaderboardEntry {
    public long guid;
    public String name;
    public long points;
    public int rank;

    public long getGuid() {
        return guid;
    }
}
