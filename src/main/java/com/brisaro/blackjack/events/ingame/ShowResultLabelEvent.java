/*
 * Result label for one hand at one seat, carrying the raw result amount and a second amount that
 * is never below zero. Receivers are matched separately by hand index and by seat index.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class ShowResultLabelEvent extends GameEvent {
    public final long resultAmount;
    public final long clampedAmount;
    public final int handIndex;
    public final int seatIndex;

    public ShowResultLabelEvent(long resultAmount, int handIndex, int seatIndex, long clampedAmount) {
        super(GameEvent.EventType.SHOW_RESULT_LABEL);
        // resultAmount keeps its sign; only clampedAmount is floored, so passing -300 for both
        // gives -300 and 0.
        this.resultAmount = resultAmount;
        this.handIndex = handIndex;
        this.seatIndex = seatIndex;
        // negative amounts are clamped to zero
        this.clampedAmount = clampedAmount<0?0:clampedAmount;
    }

    @Override
    public boolean concernsHand(HandConcernable hand) {
        return hand.getHandIndex() == handIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seat) {
        return seat.getSeatIndex()==seatIndex;
    }
}
