/*
 * Pairs a result code with an offline statistics object for one user; RankingOfflineResponse_9
 * holds a list of these.
 */
package com.brisaro.blackjack.responses;

public class GeneralUserOfflineProfile_9_Response
{
    public int code;
    public StatisticsOfflineResponse_9 statisticsOfflineResponse_9;

    /**
     * Leaves code at 0 and statisticsOfflineResponse_9 null.
     */
    public GeneralUserOfflineProfile_9_Response()
    {
    }

    public GeneralUserOfflineProfile_9_Response(int code)
    {
        this.code = code;
    }

    public void setStatisticsOfflineResponse(StatisticsOfflineResponse_9 statisticsOfflineResponse_9) {
        this.statisticsOfflineResponse_9 = statisticsOfflineResponse_9;
    }
}
