/*
 * Round event for one seat: concernsSeat is true only when the asking seat's index equals the
 * seatIndex given at construction, so other seats ignore it.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class ShowBetHighLight extends GameEvent {
    public final int seatIndex;

    public ShowBetHighLight(int seatIndex){
        super(EventType.SHOW_BET_HIGHTLIGHT);
        this.seatIndex = seatIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seat) {
        return seat.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
