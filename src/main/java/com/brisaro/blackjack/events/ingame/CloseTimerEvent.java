/*
 * Round event of type CLOSE_TIMER_EVENT, aimed at the single seat whose index it carries.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class CloseTimerEvent extends GameEvent {
    public final int seatIndex;

    public CloseTimerEvent(int seatIndex) {
        super(EventType.CLOSE_TIMER_EVENT);
        this.seatIndex = seatIndex;
    }

    /**
     * Matches only the component whose seat index equals the stored one.
     */
    @Override
    public boolean concernsSeat(SeatConcernable component) {
        return component.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
