/*
 * Emits tournament match events. Any message with a positive match id adds an UpdateMatchIdEvent.
 * The first message whose state has hasTournamentBeganState adds an EnableMatchIdEvent, then a
 * TournamentHasBeganEvent with the opponent's id and name and whether the local player sits in
 * seat 0. The tournamentBegan flag makes the start events fire once per strategy instance.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.EnableMatchIdEvent;
import com.brisaro.blackjack.events.ingame.TournamentHasBeganEvent;
import com.brisaro.blackjack.events.ingame.UpdateMatchIdEvent;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerMessage;

import java.util.ArrayList;
import java.util.List;

public class TournamentMatchStrategy extends GameEventStrategy
{
    /**
     * Set once the start events are sent and never cleared, so a reused instance will not announce
     * another start.
     */
    public boolean tournamentBegan;

    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage currentServerMessage)
    {
        this.currentServerMessage = currentServerMessage;

        List<GameEvent> list = new ArrayList<GameEvent>();
        if (this.currentServerMessage.tournamentMatchId() > 0)
            list.add(new UpdateMatchIdEvent(this.currentServerMessage.tournamentMatchId()));

        if (this.currentServerMessage.state().hasTournamentBeganState() && !tournamentBegan)
        {
            list.add(new EnableMatchIdEvent());
            list.add(new TournamentHasBeganEvent(opponentId(), opponentState().name(), isMyFirstSeat()));
            tournamentBegan = true;
        }
        return list;
    }

    public final boolean isMyFirstSeat()
    {
        // Seat 0 is treated as the first seat; any other seat index gives false.
        return myPlayerState().seat.intValue() == 0;
    }

    /**
     * Returns the id of the first player in the message who is not the local player, or 0 when no
     * such player is present.
     */
    public final long opponentId()
    {
        for (PlayerState playerState : currentServerMessage.players)
            if (playerState.playerId() != me.id())
                return playerState.playerId();

        return 0;
    }
}
