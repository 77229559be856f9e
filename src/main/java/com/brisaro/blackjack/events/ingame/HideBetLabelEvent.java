/*
 * Event of type HIDE_BET_LABEL carrying a bet amount and a target hand, where hand -1 means every
 * hand.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class HideBetLabelEvent extends GameEvent {
    public final long betAmount;
    public final int handIndex;

    public HideBetLabelEvent() {
        this(0, -1);
    }

    /**
     * A long argument picks this constructor and an int picks the hand-index one, so new
     * HideBetLabelEvent(500L) hides all labels while new HideBetLabelEvent(500) targets hand 500.
     */
    public HideBetLabelEvent(long betAmount) {
        this(betAmount, -1);
    }

    public HideBetLabelEvent(int handIndex) {
        this(0, handIndex);
    }

    public HideBetLabelEvent(long betAmount, int handIndex) {
        super(EventType.HIDE_BET_LABEL);
        this.betAmount = betAmount;
        this.handIndex = handIndex;
    }

    @Override
    public boolean concernsHand(HandConcernable component) {
        // Matches the given hand, or any hand when handIndex is -1, as with the no-argument and
        // amount-only forms.
        return handIndex == component.getHandIndex() || handIndex == -1;
    }
}
