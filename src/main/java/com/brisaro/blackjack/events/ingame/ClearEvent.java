/*
 * Event asking components to clear bets, matched to them by seat index and hand index. It counts
 * as a round event.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class ClearEvent extends GameEvent {
    public final int seatIndex;
    public final int handIndex;

    /**
     * Seat -1 and hand 0; concernsSeat compares exactly, so -1 is no wildcard and matches only a
     * component whose seat index is -1.
     */
    public ClearEvent() {
        super(EventType.CLEAR_BETS_ACTION);
        this.seatIndex = -1;
        this.handIndex = 0;
    }

    public ClearEvent(int seatIndex) {
        super(EventType.CLEAR_BETS_ACTION);
        this.seatIndex = seatIndex;
        this.handIndex = 0;
    }

    /**
     * Both indexes are given explicitly; the other two constructors fix the hand at 0.
     */
    public ClearEvent(int seatsIndex, int handIndex) {
        super(EventType.CLEAR_BETS_ACTION);
        this.seatIndex = seatsIndex;
        this.handIndex = handIndex;
    }

    @Override
    public boolean concernsHand(HandConcernable component) {
        return component.getHandIndex() == handIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable component) {
        return component.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
