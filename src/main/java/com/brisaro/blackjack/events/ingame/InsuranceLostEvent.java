/*
 * Event of type INSURANCE_LOST with the seat and amount lost; the constructor takes seat first,
 * then amount.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class InsuranceLostEvent extends GameEvent {
    public final long lostAmount;
    public final int seatIndex;

    public InsuranceLostEvent(int seatIndex, long lostAmount) {
        super(EventType.INSURANCE_LOST);
        this.seatIndex = seatIndex;
        this.lostAmount = lostAmount;
    }
}
