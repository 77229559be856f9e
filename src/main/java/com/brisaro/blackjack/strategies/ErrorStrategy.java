/*
 * Converts an error action from the server into a single ErrorGameEvent carrying the message's
 * action type; other actions give an empty list. It reads only the current message and keeps no
 * state.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ErrorGameEvent;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;

import java.util.ArrayList;
import java.util.List;

public class ErrorStrategy extends GameEventStrategy {
    @Override
    public List<GameEvent> execute(ServerMessage latestServerMessage, ServerMessage currentServerMessage) {
        List<GameEvent> events = new ArrayList<>();
        if (currentServerMessage.action == ServerAction.ERROR) {
            events.add(new ErrorGameEvent(currentServerMessage.actionType));
        }
        return events;
    }
}
