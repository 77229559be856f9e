/*
 * Payload-free event of type CONNECTED, raised once a connection is established.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ConnectedEvent extends GameEvent {
    public ConnectedEvent() {
        super(EventType.CONNECTED);
    }
}
