/*
 * Details of one city view: bet limits, player count, diamond collection state, separate entry
 * flags, entry thresholds, its tables and the game server status.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.blackjack.models.BlackjackTournamentTypesResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;

import java.math.BigInteger;
import java.util.List;

public class ExploreTablesCityResponse {

    public long minBet;

    public long maxBet;

    public int numOfOnlinePlayers;

    public long millisToNextDiamondsCollection;

    public int collectedDiamonds;

    public int maxCollectableDiamonds;

    public Boolean allowedDueToUsersLoyaltyLevel;
    public Boolean allowedDueToCoinBalance;
    public Boolean allowedDueToUsersGameLevel;

    /**
     * BigInteger here, while BlackjackCityResponse uses long for the same name.
     */
    public BigInteger lowestChipsEntry;
    public Integer lowestUserLevelEntry;
    public LoyaltyLevelDetails lowestLoyaltyLevelEntryDetails;

    public Boolean xmasSideBetMode;

    public List<TableResponse_9> tables;


    public BlackjackTournamentTypesResponse gameServerStatus;

}
