/*
 * Round event for a bet view action at a seat, matching views whose seat index equals that seat.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class BetViewAction extends GameEvent {

    public final int seatIndex;

    public BetViewAction(int seat) {
        super(EventType.BET_VIEW_ACTION);
        this.seatIndex = seat;
    }

    @Override
    public boolean concernsSeat(SeatConcernable concernable) {
        return concernable.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
