/*
 * Event of type STOP_PULSING that carries no data beyond its type.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class StopPulsingEvent extends GameEvent
{
    public StopPulsingEvent()
    {
        super(EventType.STOP_PULSING);
    }
}
