/*
 * Payload-free event of type CLEAR_INFO_MSG, asking listeners to clear the info message.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ClearInfoMessageEvent extends GameEvent {
    public ClearInfoMessageEvent() {
        super(EventType.CLEAR_INFO_MSG);
    }
}
