/*
 * Reports side bet outcomes while the table is in the DEALING state. Every player in the message
 * gets exactly one event: a win event carrying stakes, seat, amount won and whether it is the
 * local player, or a lost event carrying only the seat.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.SidebetLostEvent;
import com.brisaro.blackjack.events.ingame.SidebetWinEvent;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SidebetStrategy extends GameEventStrategy
{
    @Override
    public List<GameEvent> execute(ServerMessage previousServerMessage, ServerMessage currentServerMessage)
    {
        this.currentServerMessage = currentServerMessage;
        List<GameEvent> list = new ArrayList<GameEvent>();
        // Any state other than DEALING yields an empty, immutable list, so a side bet is only
        // resolved from dealing messages.
        if (this.currentServerMessage.state() != State.DEALING)
            return Collections.emptyList();

        for (PlayerState playerState : this.currentServerMessage.players())
            if (playerState.sidebetWonAmount > 0)
            {
                SidebetWinEvent sidebetWinEvent = new SidebetWinEvent(playerState.stakes, playerState.seat, playerState.sidebetWonAmount,
                        myPlayerState().playerId() == playerState.playerId());

                list.add(sidebetWinEvent);
            }
            else
                list.add(new SidebetLostEvent(playerState.seat.intValue()));

        return list;
    }
}
