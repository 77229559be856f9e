/*
 * Emits one PlayerActionEvent for a valid action by the current player during PLAYING. The event
 * carries the action name, the acting seat and a flag for my own double hit that has not gone over
 * 21. It scans the players to find the seat and my hands to find the doubled one.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.PlayerActionEvent;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.Score;

import java.util.ArrayList;
import java.util.List;

public class PlayerActionStrategy extends GameEventStrategy {
    @Override
    public List<GameEvent> execute(ServerMessage messageOld, ServerMessage messageNew) {
        List<GameEvent> events = new ArrayList<>();
        this.currentServerMessage = messageNew;

        if (currentServerMessage.action() == ServerAction.PLAYER_ACTION
            && currentServerMessage.hasCurrentPlayer()
            && currentServerMessage.state() == State.PLAYING
            && currentServerMessage.playerAction() != ClientAction.INVALID) {

            // The flag is evaluated left to right, so the doubled-hand score is computed only for
            // my own DOUBLE_HIT. For example, a doubled hand at 19 gives true and one at 23 gives
            // false.
            events.add(new PlayerActionEvent(
                currentServerMessage.playerAction().toString(),
                currentPlayerSeat(),
                (
                    currentServerMessage.playerAction() == ClientAction.DOUBLE_HIT &&
                        currentServerMessage.action() == ServerAction.PLAYER_ACTION &&
                        currentServerMessage.currentPlayerId() == me.id() &&
                        new Score(myPlayerState().hands().get(findDoubledHandIndex()).hand()).value() <= 21
                )
            ));
        }

        return events;
    }

    public final int findDoubledHandIndex() {
        // Latest doubled hand wins, scanning from the last index down.
        for (int i = myPlayerState().hands().size() - 1; i >= 0; i--) {
            if (myPlayerState().hands().get(i).doublePaid())
                return i;
        }
        // Thrown when none of my hands has a paid double.
        throw new IllegalStateException("No double for action");
    }

    public final int currentPlayerSeat() {
        for (PlayerState player : currentServerMessage.players()) {
            if (player.playerId() == currentServerMessage.currentPlayerId()) return player.seat;
        }
        // -1 when no listed player matches the current player id.
        return -1;
    }
}
