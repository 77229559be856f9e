/*
 * Round event pointing the side bet tutorial at one seat, with a PointF anchor kept by reference;
 * only the seat whose index equals seatIndex is concerned.
 */
package com.brisaro.blackjack.events.ingame;

import android.graphics.PointF;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class ShowSideBetTutorialEvent extends GameEvent {
    public final int seatIndex;
    public final PointF anchorPoint;

    public ShowSideBetTutorialEvent(int seatIndex, PointF anchorPoint) {
        super(GameEvent.EventType.SHOW_SIDEBET_TUTORIAL);
        this.seatIndex = seatIndex;
        this.anchorPoint = anchorPoint;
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
