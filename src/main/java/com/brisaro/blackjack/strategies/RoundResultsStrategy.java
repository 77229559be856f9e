/*
 * Keeps a per-round record of each player's results, with up to three result slots per player.
 * execute swaps in an empty record whenever the round serial in currentServerMessage differs from
 * the stored one. updateResultsForPlayer merges new slots into what is already stored, and
 * getPlayerCurrentRoundResults reads them back. Results therefore survive repeated messages of one
 * round and are dropped when the round changes.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.ServerMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoundResultsStrategy extends GameEventStrategy
{
    protected final Table table;

    /**
     * Replaced with a fresh, empty record on each round change, so any reference held from an
     * earlier round keeps the old map.
     */
    public RoundResults results;

    public RoundResultsStrategy(Table table)
    {
        this.table = table;
        // Serial 0 is the starting value, so a first message whose round serial is also 0 does not
        // start a new record.
        results = new RoundResults(0, new HashMap<Long, RoundResult[]>());
    }

    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage message)
    {
        // Reads the inherited currentServerMessage field, not the message parameter, so that field
        // must be set before this runs. Always returns null and never an event list.
        if (results.differsFrom(this.currentServerMessage.roundSerial))
            results = new RoundResults(this.currentServerMessage.roundSerial, new HashMap<Long, RoundResult[]>());

        return null;
    }

    public class RoundResults
    {
        /**
         * Raw map from the boxed long player id to a RoundResult array of three slots.
         */
        public final Map playerResults;
        public final long roundSerial;

        public RoundResults(long roundSerial, HashMap playerResults)
        {
            this.roundSerial = roundSerial;
            this.playerResults = playerResults;
        }

        public boolean differsFrom(long roundSerial)
        {
            return this.roundSerial != roundSerial;
        }

        /**
         * Returns the stored array itself, so changes made to it show up in the record. An unknown
         * player gets a new array of three NOT_RESULTED slots that is not stored.
         */
        public RoundResult[] getPlayerCurrentRoundResults(long playerId)
        {
            if (playerResults.get(playerId) != null)
                return (RoundResult[]) playerResults.get(playerId);
            else
                return new RoundResult[]{RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED};
        }

        /**
         * A null resultBytes overwrites the player's entry with three NOT_RESULTED slots.
         * Otherwise slots are only filled in: a stored slot without a result takes the new slot's
         * result, and a slot that already has a result keeps it.
         */
        public void updateResultsForPlayer(long playerId, byte[] resultBytes)
        {
            RoundResult[] results = new RoundResult[]{RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED};
            if (resultBytes == null)
            {
                playerResults.put(playerId, results);
                return;
            }
            // negative bytes mean no result; others map to RoundResult values shifted by two
            for (int i = 0; i < resultBytes.length; i++)
                if (resultBytes[i] >= 0)
                    results[i] = RoundResult.values()[resultBytes[i] + 2];

            RoundResult[] previousResults = (RoundResult[]) playerResults.get(playerId);
            if (previousResults == null)
            {
                playerResults.put(playerId, results);
                return;
            }
            // Example: stored [values()[3], NOT_RESULTED, NOT_RESULTED] merged with new
            // [NOT_RESULTED, values()[2], NOT_RESULTED] keeps slot 0 and takes slot 1, as far as
            // containsResult() reports results that way.
            for (int i = 0; i < previousResults.length; i++)
                if (!previousResults[i].containsResult() && results[i].containsResult())
                    previousResults[i] = results[i];

            playerResults.put(playerId, previousResults);
        }
    }
}
