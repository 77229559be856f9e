/*
 * Keeps a seat array, indexed by seat, in step with server messages and reports the changes as
 * seat events. SIT_OUT clears the leaving player's seat, SIT_IN fills the given seat, and
 * STATE_CHANGED, TABLE_STATE and PLAYER_ACTION reconcile every seat against the message's player
 * list. Each call ends with a StandUpPermittedEvent telling whether the local player still holds a
 * seat, whatever the action. The array is the one passed to the constructor, so its writes are
 * visible to any other holder of it.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.SitEvent;
import com.brisaro.blackjack.events.ingame.SitInEvent;
import com.brisaro.blackjack.events.ingame.SitOutEvent;
import com.brisaro.blackjack.events.ingame.StandUpPermittedEvent;
import com.brisaro.blackjack.events.ingame.UpdatePlayerNameEvent;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.models.SeatState;

import java.util.ArrayList;
import java.util.List;

public class UpdateSeatsStrategy extends GameEventStrategy {

    public UpdateSeatsStrategy(SeatState[] seatsState) {
        this.seatsState = seatsState;
    }

    @Override
    public List<GameEvent> execute(ServerMessage message, ServerMessage serverMessage) {
        // Stored first because seatOfPlayer reads the players of this message.
        currentServerMessage = serverMessage;
        List<GameEvent> result = new ArrayList<GameEvent>();
        switch (serverMessage.action) {
            case SIT_OUT:
                int indexOfPlayerToRemove = indexOfPlayer(serverMessage.playerId);
                // A player not found in any seat produces no sit-out, only the closing
                // StandUpPermittedEvent.
                if (indexOfPlayerToRemove < 0) break;

                seatsState[indexOfPlayerToRemove] = new SeatState();

                // hasMySeat runs after the seat is cleared, so it reflects the table without this
                // player.
                result.add(new SitOutEvent(indexOfPlayerToRemove, me.id() == serverMessage.playerId ? true : false, hasMySeat()));

                break;
            case SIT_IN:
                SeatState seatInState = seatsState[serverMessage.seat];
                SeatState newSeatInState = new SeatState(serverMessage.playerId, serverMessage.playerName);

                seatsState[serverMessage.seat] = newSeatInState;

                // The same id sitting in again on that seat only renames it; a different id is a
                // new sit-in.
                if (seatInState.playerId() == newSeatInState.playerId()) {
                    result.add(new UpdatePlayerNameEvent(serverMessage.seat, serverMessage.playerName));
                } else {
                    SitInEvent e;
                    e = new SitInEvent(hasMySeat(), serverMessage.seat, serverMessage.playerId, serverMessage.playerName, me.id() == serverMessage.playerId);
                    result.add(e);
                }

                break;
            case STATE_CHANGED:
            case TABLE_STATE:
            case PLAYER_ACTION:
                for (int i = 0; i < seatsState.length; i++) {
                    // Clears any seat whose occupant the message doesn't place on that same seat,
                    // including occupants absent from the message, since seatOfPlayer then returns
                    // -1.
                    if (seatOfPlayer(seatsState[i].playerId()) != i) {
                        boolean wasMySeat = seatsState[i].concernsMyself();
                        seatsState[i] = new SeatState();
                        result.add(new SitOutEvent(i, wasMySeat, hasMySeat()));
                    }
                }
                for (PlayerState p : serverMessage.players()) {
                    if (p.playerId() != seatsState[p.seat].playerId()) {
                        seatsState[p.seat] = new SeatState(p.playerId(), p.name());

                        result.add(new SitInEvent(hasMySeat(), p.seat, p.playerId(), p.name, p.concernsMyself()));
                    }
                    // A non-empty name always yields a name update and rewrites the seat, even
                    // when its id was unchanged.
                    if (!p.name().isEmpty()) {
                        result.add(new UpdatePlayerNameEvent(p.seat, p.name()));
                        seatsState[p.seat] = new SeatState(p.playerId(), p.name());
                    }
                }

                if (result.size() == 0) break;

                // Flags, by seat index, each seat that received a sit-out in this message.
                boolean[] remove = new boolean[seatsState.length];

                for (GameEvent e : result) {
                    if (!(e instanceof SitEvent)) continue;
                    SitEvent se = (SitEvent) e;
                    if (se.isSittingOut()) remove[se.seatIndex] = true;
                }

                // remove the sit events that are not sit outs on seats which also got a sit out
                for (int i = result.size() - 1; i >= 0; i--) {
                    // Example: if seat 2 got both a sit-out and another SitEvent, only the sit-out
                    // for seat 2 is kept.
                    if (result.get(i) instanceof SitEvent && remove[((SitEvent) result.get(i)).seatIndex] && !((SitEvent) result.get(i)).isSittingOut()) {
                        result.remove(i);
                    }
                }


                break;
        }

        result.add(new StandUpPermittedEvent(hasMySeat()));

        return result;
    }

    public final boolean hasMySeat() {
        for (SeatState s : seatsState) {
            if (s.concernsMyself()) return true;
        }
        return false;
    }

    /**
     * Looks the seat up in the current message, not in the array; -1 when the id is absent.
     */
    public final int seatOfPlayer(long playerId) {
        for (PlayerState p : currentServerMessage.players()) {
            if (p.playerId() == playerId) return p.seat;
        }

        return -1;
    }

    /**
     * Looks the id up in the array instead; -1 when no seat holds it.
     */
    public final int indexOfPlayer(Long playerId) {
        for (int i = 0; i < seatsState.length; i++) {
            if (seatsState[i].playerId() == playerId) return i;
        }

        return -1;
    }
}
