/*
 * Sets the enabled state of the deal and clear buttons for one seat, using the
 * UPDATE_DEAL_CLEAR_BTN_STATE type, and counts as a round event.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class UpdateDealButtonEvent extends GameEvent {
    public final int seatIndex;
    public final boolean enabled;

    public UpdateDealButtonEvent(int seatIndex, boolean enabled) {
        super(EventType.UPDATE_DEAL_CLEAR_BTN_STATE);
        this.seatIndex = seatIndex;
        this.enabled = enabled;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seatConcernable) {
        // Matching is by seat index alone, so only the seat with this index reacts.
        return seatConcernable.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
