package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.LeaderboardEntry;
import com.brisaro.common.platform.responses.enumerations.LeaderboardPrize;
import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class LeaderboardResponse {
    public int code;
    public List<LeaderboardEntry> entries;
    public List<LeaderboardPrize> prizes;
    public long currentLeaderboardEnds;
    public int userRank;

    public enum LeaderboardResponseCode {
        SUCCESS,
        AUTHENTICATION_FAILED,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static LeaderboardResponseCode valueOf(int code) {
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
