/*
 * Holds one user's profile as Gson reads it: the light account data, statistics, friendship and
 * favorite status, trophies and leaderboard places. Its status code is mapped by
 * GeneralUserProfileResponseCode.valueOf(int).
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class GeneralUserProfileResponse {
    public int code;
    /**
     * The nested object has its own code field, which is separate from the code field above.
     */
    public GeneralUserLightResponse generalUserLightResponse;
    public StatisticsResponse statisticsResponse;
    public FriendshipStatus friendship_status;
    public FavoriteStatus favorite_status;
    /**
     * This field is an int rather than a boolean, and Gson leaves it at 0 when the key is absent.
     */
    public int blocked;
    /**
     * This field is boxed, so null means the JSON had no loyalty level.
     */
    public Integer loyaltyLevel;
    public List<PalsUserAppResponse> palsUserApps;
    public int goldTrophies, silverTrophies, bronzeTrophies;
    public int leaderboardPosition, tournamentLeaderboardPosition, hallOfFamePosition;

    public enum GeneralUserProfileResponseCode {
        SUCCESS,
        GENERAL_USER_NOT_FOUND,
        AUTHENTICATION_FAILED,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static GeneralUserProfileResponseCode valueOf(int code) {
            // 101 gives GENERAL_USER_NOT_FOUND, while codes that other maps know, such as 110,
            // give UNRECOGNIZED here.
            switch (code) {
                case 200:
                    return SUCCESS;
                case 101:
                    return GENERAL_USER_NOT_FOUND;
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
