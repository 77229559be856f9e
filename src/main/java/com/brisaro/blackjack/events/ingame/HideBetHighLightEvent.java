/*
 * Round event of type HIDE_BET_HIGHTLIGHT, aimed at the one seat whose bet highlight should hide.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class HideBetHighLightEvent extends GameEvent {
    public final int seatIndex;

    public HideBetHighLightEvent(int seatIndex) {
        super(EventType.HIDE_BET_HIGHTLIGHT);
        this.seatIndex = seatIndex;
    }

    /**
     * Exact seat match; no index acts as a wildcard.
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
