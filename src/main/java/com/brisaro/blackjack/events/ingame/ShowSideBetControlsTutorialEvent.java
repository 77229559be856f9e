/*
 * Round event pointing the side bet controls tutorial at one seat with a screen anchor;
 * concernsSeat is true only when the seat index equals seatIndex.
 */
package com.brisaro.blackjack.events.ingame;

import android.graphics.PointF;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class ShowSideBetControlsTutorialEvent extends GameEvent {
    public final int seatIndex;
    /**
     * Stored by reference, not copied.
     */
    public final PointF anchorPoint;

    public ShowSideBetControlsTutorialEvent(int seatIndex, PointF anchorPoint) {
        super(GameEvent.EventType.SHOW_SIDEBET_CONTROLS_TUTORIAL);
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
