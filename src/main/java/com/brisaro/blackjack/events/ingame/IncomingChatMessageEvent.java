/*
 * Event of type INCOMING_CHAT_MSG holding a chat message with the sender's seat index, player id
 * and name. Its text can be looked up against the ChatEmoticon values, so the message can be shown
 * as an emoticon instead of plain text.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.models.ChatEmoticon;

public class IncomingChatMessageEvent extends GameEvent {

    public final String message;
    public final int seatIndex;
    public final long playerId;
    public final String playerName;

    public IncomingChatMessageEvent(String message, int seatIndex, long playerId, String playerName) {
        super(EventType.INCOMING_CHAT_MSG);
        this.message = message;
        this.seatIndex = seatIndex;
        this.playerId = playerId;
        this.playerName = playerName;
    }

    /**
     * Only the sender's seat component is concerned.
     */
    @Override
    public boolean concernsSeat(SeatConcernable component) {
        return component.getSeatIndex() == seatIndex;
    }

    /**
     * Returns the first emoticon whose message equals the text exactly, or null when none does.
     */
    public ChatEmoticon getEmoticon() {
        for (ChatEmoticon chatEmoticon : ChatEmoticon.values()) {
            if (chatEmoticon.message().equals(message)) {
                return chatEmoticon;
            }
        }
        return null;
    }

    /**
     * True exactly when getEmoticon would return non-null; both scan all ChatEmoticon values.
     */
    public boolean isEmoticon() {
        for (ChatEmoticon chatEmoticon : ChatEmoticon.values()) {
            if (chatEmoticon.message().equals(message)) {
                return true;
            }
        }
        return false;
    }
}
