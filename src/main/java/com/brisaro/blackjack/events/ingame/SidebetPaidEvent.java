/*
 * Round event reporting a side-bet payout for one seat. A concern matches only when its seat index
 * equals the stored one.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class SidebetPaidEvent extends GameEvent {
    public final int seatIndex;
    public final long payout;

    /**
     * The payout comes first and the seat index second, the reverse of the field order.
     */
    public SidebetPaidEvent(long payout, int seatIndex) {
        super(EventType.SIDEBET_PAID);
        this.seatIndex = seatIndex;
        this.payout = payout;
    }

    @Override
    public boolean concernsSeat(SeatConcernable concern) {
        return concern.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent()
    {
        return true;
    }
}
