/*
 * Emits tournament round events for every message that carries a round number, except in the
 * WAITING state. Each such message gives a FirstPlayerActionEvent, whose index alternates with the
 * round number. It then gives a TournamentRoundEvent with the table's total rounds, the current
 * round, and the table's verdicts on whether that round is final or extra.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.FirstPlayerActionEvent;
import com.brisaro.blackjack.events.ingame.TournamentRoundEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TournamentTable;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TournamentRoundsStrategy extends GameEventStrategy
{
    public final Table table;

    public TournamentRoundsStrategy(Table table)
    {
        this.table = table;
    }

    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage currentServerMessage)
    {
        this.currentServerMessage = currentServerMessage;
        // Messages with no round number, or in WAITING, produce an empty, immutable list.
        if (!currentServerMessage.hasTournamentRound() || this.currentServerMessage.state() == State.WAITING)
            return Collections.emptyList();

        List<GameEvent> list = new ArrayList<GameEvent>();
        // (round - 1) % 2 alternates 0 and 1: round 1 gives 0, round 2 gives 1, round 3 gives 0.
        // Round 0 gives -1, since Java's remainder keeps the sign.
        list.add(new FirstPlayerActionEvent((this.currentServerMessage.round.intValue() - 1) % 2));
        // Casts to TournamentTable without checking isTournament, so the table passed in must be a
        // TournamentTable.
        list.add(new TournamentRoundEvent(
                ((TournamentTable) table).tournamentRounds(),
                this.currentServerMessage.round.intValue(),
                table.isFinalRound(this.currentServerMessage.round.intValue()),
                table.isExtraRound(this.currentServerMessage.round.intValue())));
        return list;
    }
}
