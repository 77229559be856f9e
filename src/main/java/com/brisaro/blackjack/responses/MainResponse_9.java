package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.MainResponse;

public class MainResponse_9 extends MainResponse {

    /**
     * The experience held by the user.
     */
    public long experience;

    public int baseGameLevelForLeagues;

    /**
     * Number of tournament tickets the user has.
     */
    public int numberOfTournamentTickets;

    /**
     * Holds a BjUserLeagueReward and is null unless assigned.
     */
    public BjUserLeagueReward leagueReward;
}
