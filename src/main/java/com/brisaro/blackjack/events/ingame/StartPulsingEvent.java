/*
 * Event of type START_PULSING_EVENT that carries no data beyond its type.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class StartPulsingEvent extends GameEvent
{

    public StartPulsingEvent()
    {
        super(EventType.START_PULSING_EVENT);
    }
}
