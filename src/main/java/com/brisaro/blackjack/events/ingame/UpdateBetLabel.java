/*
 * Carries a bet amount and a highlight flag for one hand's bet label. The event is delivered only
 * to the hand whose index matches, and it counts as a round event.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class UpdateBetLabel extends GameEvent {
    /**
     * amount and handIndex are not final, so they can be reassigned after construction;
     * highlighted cannot.
     */
    public long amount;
    public final boolean highlighted;
    public int handIndex;

    public UpdateBetLabel(long amount, int handIndex, boolean highlighted) {
        super(EventType.UPDATE_BET_LABEL);
        this.amount = amount;
        this.highlighted = highlighted;
        this.handIndex = handIndex;
    }

    @Override
    public boolean concernsHand(HandConcernable handConcernable) {
        return handIndex == handConcernable.getHandIndex();
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

}
