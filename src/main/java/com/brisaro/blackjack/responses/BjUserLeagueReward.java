/*
 * Carries a league change for one user: the league before and after, the earlier points and rank,
 * a reward amount and a used counter.
 */
package com.brisaro.blackjack.responses;

public class BjUserLeagueReward {
    public int newLeagueId;
    public int previousLeagueId;
    public int previousLeaguePoints;
    public int previousLeagueRank;
    public int used = 0;

    public int rewardAmount;

    @Override
    public String toString() {
        // Lists every field in declaration order, for logging.
        return "BjUserLeagueReward{" +
                "newLeagueId=" + newLeagueId +
                ", previousLeagueId=" + previousLeagueId +
                ", previousLeaguePoints=" + previousLeaguePoints +
                ", previousLeagueRank=" + previousLeagueRank +
                ", used=" + used +
                ", rewardAmount=" + rewardAmount +
                '}';
    }
}
