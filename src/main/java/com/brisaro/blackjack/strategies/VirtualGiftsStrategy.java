/*
 * For VIRTUAL_GIFT messages, maps the sender and recipient ids to local seat indexes and emits one
 * VirtualGiftEvent; nothing is emitted when the sender is unseated or no recipient is seated.
 */
package com.brisaro.blackjack.strategies;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.VirtualGiftEvent;
import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.models.SeatState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VirtualGiftsStrategy extends GameEventStrategy {

    public VirtualGiftsStrategy(SeatState[] seatsState) {
        this.seatsState = seatsState;
    }

    @Override
    public List<GameEvent> execute(ServerMessage message, ServerMessage serverMessage) {
        currentServerMessage = serverMessage;

        if (currentServerMessage.action() != ServerAction.VIRTUAL_GIFT) return Collections.emptyList();

        List<GameEvent> result = new ArrayList<GameEvent>();
        // Recipients without a seat are left out rather than cancelling the gift.
        Integer[] targetPlayers = seatsOfPlayers(currentServerMessage.toPlayerIds);
        if (targetPlayers.length == 0 || seatsOfPlayers(new long[]{currentServerMessage.playerId}).length == 0)
            return Collections.emptyList();

        // Index 0 exists here because the sender lookup was checked non-empty above.
        result.add(new VirtualGiftEvent(currentServerMessage.virtualGiftId, targetPlayers, seatsOfPlayers(new long[]{currentServerMessage.playerId})[0]));

        return result;
    }

    /**
     * Results come in seat order, not input order, and an id listed twice adds its seat twice:
     * seats holding ids 7, 8, 9 with p = {9, 7} give [0, 2].
     */
    public final Integer[] seatsOfPlayers(long[] p) {
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < seatsState.length; i++) {
            for (long playerId : p) {
                if (Long.valueOf(playerId) == seatsState[i].playerId()) {
                    result.add(i);
                }
            }
        }
        return result.toArray(new Integer[result.size()]);
    }
}
