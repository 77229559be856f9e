/*
 * Event of type SIDEBET_LOST that names the seat by index; it does not override seat matching.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class SidebetLostEvent extends GameEvent
{
    public final int seatIndex;

    public SidebetLostEvent(int seatIndex)
    {
        super(EventType.SIDEBET_LOST);
        this.seatIndex = seatIndex;
    }
}
