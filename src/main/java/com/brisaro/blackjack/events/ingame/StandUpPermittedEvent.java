/*
 * Event of type STAND_UP_PERMITTED stating whether standing up is allowed, with no seat or hand
 * attached.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class StandUpPermittedEvent extends GameEvent
{

    public final boolean permitted;

    public StandUpPermittedEvent(boolean permitted)
    {
        super(EventType.STAND_UP_PERMITTED);
        this.permitted = permitted;
    }
}
