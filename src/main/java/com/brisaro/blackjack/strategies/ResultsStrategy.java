/*
 * Emits one round result event per player on every message, after the base class has processed it,
 * then a closing BetResultsFinishedEvent. Each event combines the player's reported results with
 * the stored ones, and the stored results are updated per player afterwards.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.BetResultsFinishedEvent;
import com.brisaro.blackjack.events.ingame.RoundResultEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerMessage;

import java.util.ArrayList;
import java.util.List;

public class ResultsStrategy extends RoundResultsStrategy {
    public ResultsStrategy(Table table) {
        super(table);
    }

    @Override
    public List<GameEvent> execute(ServerMessage messageOld, ServerMessage messageNew) {
        this.currentServerMessage = messageNew;
        super.execute(messageOld, messageNew);

        List<GameEvent> events = new ArrayList<>();
        for (PlayerState player : messageNew.players()) {
            events.add(new RoundResultEvent(
                currentServerMessage.state(),
                player.seat,
                player.getRoundResults(results.getPlayerCurrentRoundResults(player.playerId)),
                player.handsDelta(),
                player.playerId() == me.id()
            ));
            // Updated only after the event is built, so the event reflects the stored results from
            // before this message.
            results.updateResultsForPlayer(player.playerId, player.roundResult);
        }

        // Added even when there are no players, so the list is never empty.
        events.add(new BetResultsFinishedEvent());

        return events;
    }
}
