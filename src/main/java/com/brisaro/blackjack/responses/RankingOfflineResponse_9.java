/*
 * Holds an offline ranking page: a result code, a total count and a list of user profiles. All
 * three are set independently.
 */
package com.brisaro.blackjack.responses;

import java.util.List;

public class RankingOfflineResponse_9
{
    public int code;
    /**
     * Set apart from the list, so it need not equal the list's size.
     */
    public int total_rankings;
    public List<GeneralUserOfflineProfile_9_Response> generalUserOfflineProfilesResponse;

    /**
     * Leaves the list null until setGeneralUserOfflineProfilesResponse is called.
     */
    public RankingOfflineResponse_9()
    {
    }

    public RankingOfflineResponse_9(int code)
    {
        this.code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGeneralUserOfflineProfilesResponse(List<GeneralUserOfflineProfile_9_Response> generalUserOfflineProfilesResponse) {
        this.generalUserOfflineProfilesResponse = generalUserOfflineProfilesResponse;
    }

    public void setTotalRankings(int total_rankings) {
        this.total_rankings = total_rankings;
    }
}
