/*
 * Event that adds a chip amount to a stack and carries the resulting total. It is matched to views
 * by seat index and by hand index.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class AddChipOnStackEvent extends GameEvent {

    public final long chipAmount;
    public final long totalAmount;
    public final int handIndex;
    public final int seatIndex;

    public AddChipOnStackEvent(long chipAmount, long totalAmount, int seatIndex, int handIndex) {
        super(GameEvent.EventType.ADD_CHIP_ON_STACK);
        this.chipAmount = chipAmount;
        this.totalAmount = totalAmount;
        this.handIndex = handIndex;
        this.seatIndex = seatIndex;
    }

    /**
     * Compares only the hand index, so hand 1 matches a hand 1 view at any seat; seat matching is
     * done separately by concernsSeat.
     */
    @Override
    public boolean concernsHand(HandConcernable concernable) {
        return concernable.getHandIndex() == handIndex;
    }

    /**
     * True when the concernable's seat index equals seatIndex.
     */
    @Override
    public boolean concernsSeat(SeatConcernable concernable) {
        return concernable.getSeatIndex() == seatIndex;
    }
}
