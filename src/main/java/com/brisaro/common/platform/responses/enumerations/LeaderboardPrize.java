package com.brisaro.common.platform.responses.enumerations;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class LeaderboardPrize {
    public long chips;
    public long diamonds;
}
