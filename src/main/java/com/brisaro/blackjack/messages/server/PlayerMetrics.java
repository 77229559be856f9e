/*
 * Holds per-round progression data for a player; bonusChips() reads a missing bonus as 0.
 */
package com.brisaro.blackjack.messages.server;

public class PlayerMetrics {

    public float progressDiff;
    public long experienceDiff;
    public int roundsToNextLevel;
    public long chipsBonusToNextLevel;
    public int roundsToNextShuffle;
    public boolean levelUp;
    public Long bonusChips;
    public int nextLevel;

    public long bonusChips(){
        return bonusChips == null ? 0 : bonusChips;
    }
}
