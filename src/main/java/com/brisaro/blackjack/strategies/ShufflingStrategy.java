/*
 * Turns shuffle information from each server message into events. It emits a notification when the
 * rounds left before the next shuffle match a watched count, and a shuffling event when the
 * message reports that the deck was just shuffled.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ShufflingEvent;
import com.brisaro.blackjack.events.ingame.ShufflingNotificationEvent;
import com.brisaro.blackjack.messages.server.ServerMessage;

import java.util.ArrayList;
import java.util.List;

public class ShufflingStrategy extends GameEventStrategy
{
    /**
     * Counts of remaining rounds that trigger a ShufflingNotificationEvent; only 3 at present.
     */
    public final int[] shuffleRounds = {3};

    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage currentServerMessage)
    {
        List<GameEvent> list = new ArrayList<GameEvent>();

        // The break stops after the first match, so at most one notification is added even if
        // counts repeat.
        for (int i = 0; i < shuffleRounds.length; i++)
            if (shuffleRounds[i] == currentServerMessage.roundsToNextShuffle())
            {
                list.add(new ShufflingNotificationEvent(shuffleRounds[i]));
                break;
            }

        // Checked on its own, so one message can yield both a notification and a ShufflingEvent,
        // with the notification first.
        if (currentServerMessage.deckShuffled())
            list.add(new ShufflingEvent());

        return list;
    }
}
