/*
 * Turns server messages into in-game events: when the current message is a chat message from a
 * player who holds a seat, execute returns a one-element list with an IncomingChatMessageEvent
 * carrying the body, seat index, player id and player name. In every other case it returns an
 * empty list. findSeatIndex looks the sender up in the seat state array handed in at construction,
 * and execute stores the current message in a field before reading it.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.messages.server.ServerAction;
import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.models.SeatState;
import com.brisaro.blackjack.strategies.GameEventStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMessageStrategy extends GameEventStrategy {

    public ChatMessageStrategy(final SeatState[] seatsState) {
        this.seatsState = seatsState;
    }

    @Override
    public List execute(ServerMessage lastServerMessage, ServerMessage currentServerMessage) {
        this.currentServerMessage = currentServerMessage;

        if (currentServerMessage.action() == ServerAction.CHAT_MESSAGE) {
            List arrayList = new ArrayList();
            // A sender with no seat produces no event, so chat from players not at the table is
            // dropped.
            if (findSeatIndex(this.currentServerMessage.playerId) == -1) {
                return Collections.emptyList();
            }
            arrayList.add(new IncomingChatMessageEvent(this.currentServerMessage.body, findSeatIndex(this.currentServerMessage.playerId), this.currentServerMessage.playerId.longValue(), this.currentServerMessage.playerName));
            return arrayList;
        }
        return Collections.emptyList();
    }

    /**
     * Returns the first seat whose player id matches, or -1 when none does; unboxing a null
     * playerId throws a NullPointerException.
     */
    public final int findSeatIndex(Long playerId) {
        for (int i = 0; i < this.seatsState.length; i++) {
            if (this.seatsState[i].playerId() == playerId.longValue()) {
                return i;
            }
        }
        return -1;
    }


}
