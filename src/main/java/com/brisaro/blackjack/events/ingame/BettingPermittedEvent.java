/*
 * Event telling one seat whether betting is permitted, matched to views whose seat index equals
 * that seat.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class BettingPermittedEvent extends GameEvent {

    public final boolean isPermitted;
    public final int seatIndex;

    public BettingPermittedEvent(boolean isPermitted, int seatIndex) {
        super(EventType.BET_PERMITTED);
        this.isPermitted = isPermitted;
        this.seatIndex = seatIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable concernable) {
        return seatIndex == concernable.getSeatIndex();
    }
}
