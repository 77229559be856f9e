/*
 * Holds bonus, experience, level and shuffle values for one game event. Every setter only assigns
 * its field, with no checks between related values.
 */
package com.brisaro.blackjack.responses;

public class GameInfoEventResponse
{
    public int show_bonus_dialog;
    public long chips_bonus;
    public long chips_bonus_to_next_level;
    public long experience_diff;
    /**
     * The only fractional value; every other field is a whole number.
     */
    public float progress_diff;
    public int level_up;
    public int rounds_to_next_level;
    public int next_level_up;

    /**
     * The shuffle fields are set separately from the level and bonus fields and are not checked
     * against them.
     */
    public int shuffle;
    public int rounds_to_next_shuffle;
    public void setExperienceDiff(long exp_diff) {
        this.experience_diff = exp_diff;
    }

    public void setProgressDiff(float progress_diff) {
        this.progress_diff = progress_diff;
    }

    public void setLevelUp(int level_up) {
        this.level_up = level_up;
    }

    public void setChipsBonus(long chips_bonus) {
        this.chips_bonus = chips_bonus;
    }

    public void setShowBonusDialog(int show_bonus_dialog) {
        this.show_bonus_dialog = show_bonus_dialog;
    }

    public void setRoundsToNextLevel(int rounds_to_next_level) {
        this.rounds_to_next_level = rounds_to_next_level;
    }

    public void setChipsBonusToNextLevel(long chips_bonus_to_next_level) {
        this.chips_bonus_to_next_level = chips_bonus_to_next_level;
    }

    public void setNextLevelUp(int next_level_up) {
        this.next_level_up = next_level_up;
    }

    public void setRoundsToNextShuffle(int rounds_to_next_shuffle) {
        this.rounds_to_next_shuffle = rounds_to_next_shuffle;
    }

    public void setShuffle(int shuffle) {
        this.shuffle = shuffle;
    }
}
