/*
 * Announces the end of a tournament once. On the first TOURNAMENT_FINISHED message it emits a
 * TournamentFinishedEvent with the local player's win flag, the level reached, the opponent's id
 * and name, whether the final level was reached, and both prizes. finishedSent then blocks any
 * further events from this instance.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.TournamentFinishedEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TournamentTable;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TournamentResultsStrategy extends GameEventStrategy
{
    public final Table table;

    /**
     * Never reset, so a repeated TOURNAMENT_FINISHED message produces no second event.
     */
    public boolean finishedSent;

    public TournamentResultsStrategy(Table table)
    {
        this.table = table;
    }

    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage currentServerMessage)
    {
        this.currentServerMessage = currentServerMessage;
        if (currentServerMessage.state() != State.TOURNAMENT_FINISHED || finishedSent)
            return Collections.emptyList();

        List<GameEvent> list = new ArrayList<GameEvent>();
        // The local player has won when winnerPlayerId equals me.id(). The final-level flag
        // compares the table's total levels with the message's level.
        list.add(new TournamentFinishedEvent(this.currentServerMessage.winnerPlayerId.longValue() == me.id(),
                this.currentServerMessage.tournamentLevel.intValue(), opponentPlayerId(), this.currentServerMessage.opponentName(),
                ((TournamentTable) table).tournamentTotalLevels() == this.currentServerMessage.tournamentLevel.intValue(), this.currentServerMessage.winnerPrize(), this.currentServerMessage.loserPrize()));
        finishedSent = true;

        return list;
    }

    /**
     * When the local player is the winner the opponent is the loser, and otherwise the opponent is
     * the winner.
     */
    public final long opponentPlayerId()
    {
        return this.currentServerMessage.winnerPlayerId.longValue() == me.id() ? this.currentServerMessage.loserPlayerId : this.currentServerMessage.winnerPlayerId.longValue();
    }
}
