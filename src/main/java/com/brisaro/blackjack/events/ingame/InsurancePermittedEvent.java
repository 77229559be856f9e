/*
 * Tells listeners whether insurance is allowed for one seat, and whether that seat is the local
 * player's.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class InsurancePermittedEvent extends GameEvent {

    public final int seatIndex;
    public final boolean permitted;
    public final boolean isOwn;

    public InsurancePermittedEvent(boolean permitted, int seatIndex, boolean isOwn) {
        super(EventType.INSURANCE_PERMITTED);
        this.seatIndex = seatIndex;
        this.permitted = permitted;
        this.isOwn = isOwn;
    }

    /**
     * Only the seat index is compared; permitted and isOwn play no part in the match.
     */
    @Override
    public boolean concernsSeat(SeatConcernable concernable) {
        return concernable.getSeatIndex() == seatIndex;
    }
}
