/*
 * Round event for a bonus chips claim. It carries the amount and the seat and is matched to views
 * by seat index.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class BonusChipsClaimEvent extends GameEvent {

    public final int seatIndex;
    public final long amount;

    public BonusChipsClaimEvent(long amount, int seatIndex) {
        super(EventType.BONUS_CHIP_CLAIM);
        this.seatIndex = seatIndex;
        this.amount = amount;
    }



    @Override
    public boolean concernsSeat(SeatConcernable concernable) {
        return concernable.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

    /**
     * Returns the same value as the public amount field.
     */
    public long getAmount() {
        return amount;
    }
}
