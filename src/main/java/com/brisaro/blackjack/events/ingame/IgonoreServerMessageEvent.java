/*
 * Payload-free event of type IGNORE_SERVER_MESSAGE, marking a server message to be ignored.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class IgonoreServerMessageEvent extends GameEvent {
    public IgonoreServerMessageEvent() {
        super(EventType.IGNORE_SERVER_MESSAGE);
    }
}
