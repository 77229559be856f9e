/*
 * Payload-free event of type CONNECTING, raised while a connection is being made.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ConnectingEvent extends GameEvent {
    public ConnectingEvent(){
        super(EventType.CONNECTING);
    }
}
