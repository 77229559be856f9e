/*
 * Event of type SHUFFLE that carries no data of its own.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ShufflingEvent extends GameEvent
{
    public ShufflingEvent()
    {
        super(EventType.SHUFFLE);
    }
}
