package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.scenarios.ScenarioInfo;

/**
 * Timing facts of one showdown, worked out by ShowDownAnimationScenario before its element
 * scenarios are built.
 */
public class ShowDownScenarioInfo extends ScenarioInfo {
    /**
     * Number of dealer cards; each takes 770 ms to deal.
     */
    public final int dealerCardCount;
    /**
     * Number of kinds of chip movement (0 to 3); each adds 667 ms.
     */
    public final int chipMoveKindCount;
    /**
     * The time budget in ms handed to each element scenario.
     */
    public final long remainingTime;
    public final float scale;
    /**
     * True when a blackjack was found, so results show without waiting for the dealer's cards.
     */
    public final boolean dealerPeeked;

    public ShowDownScenarioInfo(int dealerCardCount, int chipMoveKindCount, long remainingTime, float scale, boolean insuranceCheck, boolean dealerPeeked) {
        super(insuranceCheck);
        this.dealerCardCount = dealerCardCount;
        this.chipMoveKindCount = chipMoveKindCount;
        this.remainingTime = remainingTime;
        this.scale = scale;
        this.dealerPeeked = dealerPeeked;
    }
}
