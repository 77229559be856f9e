/*
 * Event of type LAYOUT_CHIPS that carries no data beyond its type.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ShowingChipsEvent extends GameEvent
{
    public ShowingChipsEvent()
    {
        super(EventType.LAYOUT_CHIPS);
    }
}
