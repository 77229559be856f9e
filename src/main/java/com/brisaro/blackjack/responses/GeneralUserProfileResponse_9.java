package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

public class GeneralUserProfileResponse_9 extends GeneralUserProfileResponse {

    public OnlineUserInfo_9_Response onlineUserInfoResponse;

    /**
     * League id the user is currently on. Can be null
     */
    public Integer leagueId;

    public BJSessionPlayerMetricsResponse achievements;

    /**
     * transient, so any serializer that honors the modifier skips this field.
     */
    public transient StatisticsResponse_9 statisticsResponse;

}
