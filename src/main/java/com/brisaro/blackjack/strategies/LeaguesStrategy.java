/*
 * Emits a league ladder event when the action is a ladder update, using the message's ladder, or
 * otherwise whenever the state is SHOWDOWN.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.LeaguesUpdateEvent;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.List;

public class LeaguesStrategy extends GameEventStrategy {
    @Override
    public List<GameEvent> execute(ServerMessage messageOld, ServerMessage messageNew) {
        this.currentServerMessage = messageNew;
        List<GameEvent> events = new ArrayList<>();
        if (messageNew.action == ServerAction.LADDER_UPDATE) {
            events.add(new LeaguesUpdateEvent(messageNew.ladder));
        } else if (messageNew.state == State.SHOWDOWN) {
            // The SHOWDOWN branch uses ladderUpdate rather than ladder and fires for every
            // showdown message that reaches it.
            events.add(new LeaguesUpdateEvent(messageNew.ladderUpdate));
        }

        return events;
    }
}
