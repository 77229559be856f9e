/*
 * Lists the streak achievements that a player state can report.
 */
package com.brisaro.blackjack.messages.server;

public enum Achievement {
    THREE_ROW_WINS, FOUR_ROW_WINS, WINS_STREAK
}
