/*
 * Adds online info and statistics to the common user profile.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

public class GeneralUserProfile_9_Response extends GeneralUserProfileResponse
{
    public OnlineUserInfo_9_Response onlineUserInfoResponse;
    /**
     * Marked transient, so Java serialization and Gson's default settings skip it.
     */
    public transient StatisticsResponse_9 statisticsResponse;
}
