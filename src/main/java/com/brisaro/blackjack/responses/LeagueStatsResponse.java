/*
 * Per-league user totals, plus the points each kind of hand or tournament outcome is worth toward
 * achievements.
 */
package com.brisaro.blackjack.responses;

import java.util.List;

public class LeagueStatsResponse {

    public List<LeagueStat> data;

    /**
     * Static nested with a constructor, so stats can be created directly; both fields are boxed
     * and may be null.
     */
    public static class LeagueStat{
        public Integer leagueId;
        public Integer totalUsers;

        public LeagueStat(Integer leagueId, Integer totalUsers) {
            this.leagueId = leagueId;
            this.totalUsers = totalUsers;
        }
    }


    /**
     * Non-static inner class whose boxed fields may each be null, so unboxing an unset value
     * throws NullPointerException.
     */
    public class AchievementPoints {
        public Integer regularWin;
        public Integer blackjack;
        public Integer push;
        public Integer gotInsuranceAndWonTheInsurance;
        public Integer n21AfterDoubleDownAndWin;
        public Integer n21AfterSplitAndWin;
        public Integer doubleDownHandWon;
        public Integer splitHandWon;
        public Integer handWonWhenHittingFor15OrHigher;
        public Integer n3WinsInARow;
        public Integer n4WinsInARow;
        public Integer winningStreak;
        public Integer tournamentWinFinal;
        public Integer tournamentWinGame1;
        public Integer tournamentWinGame2;
    }

    public AchievementPoints achievementsPoints;
}
