/*
 * Event of type MOVE_FIRST_ACTION_INDICATOR, naming the seat the first-action indicator should
 * move to.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class FirstPlayerActionEvent extends GameEvent {
    public final int seatIndex;

    public FirstPlayerActionEvent(int seatIndex) {
        super(EventType.MOVE_FIRST_ACTION_INDICATOR);
        this.seatIndex = seatIndex;
    }
}
