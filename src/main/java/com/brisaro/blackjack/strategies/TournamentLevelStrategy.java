/*
 * Reports the tournament level on tournament tables. It emits one LevelUpdateEvent with the level
 * from the message and whether that level equals the table's total number of levels, and nothing
 * when either the level or the tournament table is absent.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.LevelUpdateEvent;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TournamentTable;
import com.brisaro.blackjack.messages.server.ServerMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TournamentLevelStrategy extends GameEventStrategy
{
    public final Table table;

    public TournamentLevelStrategy(Table table)
    {
        this.table = table;
    }

    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage currentServerMessage)
    {
        this.currentServerMessage = currentServerMessage;
        // The isTournament check comes before the TournamentTable cast below, so the cast is only
        // reached on tournament tables.
        if (!currentServerMessage.hasTournamentLevel() || !table.isTournament())
            return Collections.emptyList();

        List<GameEvent> list = new ArrayList<GameEvent>();
        // Example: level 5 on a table with 5 total levels marks the last level; level 4 does not.
        list.add(new LevelUpdateEvent(this.currentServerMessage.tournamentLevel.intValue(), this.currentServerMessage.tournamentLevel.intValue() == ((TournamentTable) table).tournamentTotalLevels()));
        return list;
    }
}
