/*
 * Event of type SIGNAL_UPDATE that hands one ConnectionSignal to its receivers.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.connection.ConnectionSignal;
import com.brisaro.blackjack.events.GameEvent;

public class SignalChangedEvent extends GameEvent
{
    public final ConnectionSignal signal;

    public SignalChangedEvent(ConnectionSignal signal)
    {
        super(EventType.SIGNAL_UPDATE);
        this.signal = signal;
    }
}
