/*
 * Carries a hand's round result and score amount to the ribbon score label. Receivers are matched
 * by hand index through concernsHand, while concernsMyself reports the ownHand flag chosen by the
 * sender.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class RibbonScoreLabelUpdateEvent extends GameEvent {

    public final RoundResult roundResult;
    public final int handIndex;
    public final float scoreAmount;
    public final boolean ownHand;

    public RibbonScoreLabelUpdateEvent(RoundResult roundResult, int handIndex, float scoreAmount, boolean ownHand) {
        super(EventType.RIBBON_LABEL_UPDATE);
        this.roundResult = roundResult;
        this.handIndex = handIndex;
        this.scoreAmount = scoreAmount;
        this.ownHand = ownHand;
    }

    @Override
    public boolean concernsHand(HandConcernable hand) {
        return hand.getHandIndex() == handIndex;
    }

    @Override
    public boolean concernsMyself() {
        // Only the flag decides here; the hand index plays no part in this check.
        return ownHand;
    }
}
