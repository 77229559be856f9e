/*
 * Event of type INSURANCE_PAID with the seat and amount paid; the constructor takes amount first,
 * then seat.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class InsurancePaidEvent extends GameEvent {
    public final long paidAmount;
    public final int seatIndex;

    public InsurancePaidEvent(long amount, int seatIndex) {
        super(EventType.INSURANCE_PAID);
        this.seatIndex = seatIndex;
        this.paidAmount = amount;
    }
}
