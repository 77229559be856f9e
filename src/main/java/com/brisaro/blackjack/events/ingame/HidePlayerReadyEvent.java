/*
 * Event of type HIDE_PLAYER_READY, aimed at the one seat whose ready marker should hide.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class HidePlayerReadyEvent extends GameEvent {
    public final int seatIndex;

    public HidePlayerReadyEvent(int seatIndex) {
        super(EventType.HIDE_PLAYER_READY);
        this.seatIndex = seatIndex;
    }

    /**
     * Only the component with this exact seat index is concerned.
     */
    @Override
    public boolean concernsSeat(SeatConcernable component) {
        return component.getSeatIndex() == seatIndex;
    }
}
