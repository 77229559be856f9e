/*
 * Round event pointing the deal tutorial at one seat with a screen anchor point; only the seat
 * whose index equals seatIndex reports being concerned.
 */
package com.brisaro.blackjack.events.ingame;

import android.graphics.PointF;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class ShowDealTutorialEvent extends GameEvent {

    public final int seatIndex;
    public final PointF anchorPoint;

    public ShowDealTutorialEvent(int seatIndex, PointF anchorPoint) {
        super(GameEvent.EventType.SHOW_DEAL_TUTORIAL);
        this.seatIndex = seatIndex;
        // The PointF reference is stored, not copied, so later changes the sender makes to it show
        // through here.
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
