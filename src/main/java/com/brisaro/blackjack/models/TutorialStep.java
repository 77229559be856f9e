/*
 * Tutorial steps with their successors. UNDEFINED moves to CHIP_BET_BAR, and every other step,
 * CHIP_TABLE and SWIPE_CHIPS included, moves to COMPLETED.
 */
package com.brisaro.blackjack.models;

public enum TutorialStep {

    UNDEFINED, CHIP_BET_BAR, CHIP_TABLE, SWIPE_CHIPS, COMPLETED;


    public TutorialStep next() {
        switch (this) {
            case UNDEFINED:
                return CHIP_BET_BAR;
            case CHIP_BET_BAR:
                return COMPLETED;
        }
        return COMPLETED;
    }
}
