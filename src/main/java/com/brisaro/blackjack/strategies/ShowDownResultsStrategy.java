/*
 * Showdown step of the event pipeline; it always produces an empty event list, whatever messages
 * it is given.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.messages.server.ServerMessage;

import java.util.ArrayList;
import java.util.List;

public class ShowDownResultsStrategy extends GameEventStrategy
{
    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage currentServerMessage)
    {
        return new ArrayList<GameEvent>();
    }
}
