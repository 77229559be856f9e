/*
 * Event of type DISCONNECT; forced tells whether the disconnect was imposed rather than asked for.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class DisconnectEvent extends GameEvent {
    public boolean forced;

    public DisconnectEvent(boolean forced) {
        super(EventType.DISCONNECT);
        this.forced = forced;
    }

    /**
     * Every seat component is concerned, whatever its index.
     */
    @Override
    public boolean concernsSeat(SeatConcernable component) {
        return true;
    }

}
