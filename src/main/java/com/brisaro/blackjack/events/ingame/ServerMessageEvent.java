/*
 * Wraps one server message for dispatch; the field is not final, so a receiver can replace it.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.messages.server.ServerMessage;

public class ServerMessageEvent extends GameEvent {
    public ServerMessage message;

    public ServerMessageEvent(ServerMessage message) {
        super(EventType.SERVER_MESSAGE);
        this.message = message;
    }

}
