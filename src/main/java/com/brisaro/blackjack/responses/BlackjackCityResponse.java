/*
 * Describes one city of tables: entry thresholds by chips, user level and loyalty level, bet
 * limits, side bet, player count, diamond collection state and per-league point bonuses.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.LoyaltyLevelDetails;

import java.util.List;

public class BlackjackCityResponse {

    public String name;

    public int gameServerId;

    public int id;

    public long lowestChipsEntry;

    public Integer lowestUserLevelEntry;

    public LoyaltyLevelDetails lowestLoyaltyLevelEntryDetails;

    public long minBet;

    public long maxBet;

    public Sidebet sidebet;

    public int numOfOnlinePlayers;

    public long millisToNextDiamondsCollection;

    public int collectedDiamonds;

    public int maxCollectableDiamonds;

    public Boolean canEnter;

    public Boolean xmasSideBetMode;

    public List<BonusPointsPercentForSingleLeague> leaguesPointsBonusPercent;

    /**
     * Non-static inner class, so each instance belongs to an enclosing BlackjackCityResponse;
     * BlackjackTournamentType also uses it.
     */
    public class BonusPointsPercentForSingleLeague {
        public int leagueId;
        public int bonusPercent;
    }

}
