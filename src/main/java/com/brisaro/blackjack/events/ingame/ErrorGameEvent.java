/*
 * Event of type ERROR that carries the server's error type.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.messages.server.ServerActionType;

public class ErrorGameEvent extends GameEvent {
    public ServerActionType errorType;

    public ErrorGameEvent(ServerActionType errorType) {
        super(EventType.ERROR);
        // A null type is replaced by UNKNOWN_ERROR, so the field starts out non-null.
        this.errorType = errorType == null ? ServerActionType.UNKNOWN_ERROR : errorType;
    }
}
