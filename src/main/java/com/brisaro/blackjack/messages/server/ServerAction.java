/*
 * Enumerates the kinds of server message, splitting game traffic from chat and gift traffic and
 * picking out the three kinds that carry table or player info.
 */
package com.brisaro.blackjack.messages.server;

public enum ServerAction {
    INVALID,ERROR, HEARTBEAT, STATE_CHANGED, VIRTUAL_GIFT, CHAT_MESSAGE, SIT_IN, SIT_OUT, TABLE_STATE, NEW_TOURNAMENT_GAME, PLAYER_ACTION, LADDER_UPDATE;

    /**
     * Counts every kind except gifts and chat as a game action, including INVALID, ERROR and
     * HEARTBEAT.
     */
    public boolean isGameAction() {
        return this != VIRTUAL_GIFT && this != CHAT_MESSAGE;
    }

    public boolean isInfoAction() {
        return this == TABLE_STATE || this == PLAYER_ACTION || this == STATE_CHANGED;
    }
}
