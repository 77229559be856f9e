/*
 * Carries a stack amount for a seat and optionally a hand. The four-argument constructor targets
 * one hand and can animate; the two-argument constructor targets the seat only, with handIndex -1
 * and no animation.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class UpdateStackEvent extends GameEvent {

    public final int seatIndex;
    public final long amount;
    public final int handIndex;
    public final boolean animated;

    public UpdateStackEvent(long amount, int seatIndex, int handIndex, boolean animated) {
        super(EventType.UPDATE_STACK_EVENT);
        this.handIndex = handIndex;
        this.seatIndex = seatIndex;
        this.amount = amount;
        this.animated = animated;
    }

    @Override
    public boolean concernsHand(HandConcernable handConcernable) {
        // Events built with the seat-only constructor have handIndex -1, so they match only a hand
        // that reports -1.
        return handConcernable.getHandIndex() == handIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seatConcernable) {
        return seatConcernable.getSeatIndex() == seatIndex;
    }

    /**
     * Seat-only form; handIndex and animated must be assigned here because both fields are final.
     */
    public UpdateStackEvent(long amount, int seatIndex) {
        super(EventType.UPDATE_STACK_EVENT);
        this.seatIndex = seatIndex;
        this.amount = amount;
        handIndex = -1;
        animated = false;
    }
}
