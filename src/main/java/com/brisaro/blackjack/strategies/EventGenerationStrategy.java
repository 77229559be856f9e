/*
 * Contract shared by every strategy: take the latest and current server messages and return game
 * events.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.messages.server.ServerMessage;

import java.util.List;

public interface EventGenerationStrategy {
    List<GameEvent> execute(ServerMessage latestServerMessage, ServerMessage currentServerMessage);
}
