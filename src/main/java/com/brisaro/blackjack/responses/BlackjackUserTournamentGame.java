/*
 * One entry of a user's tournament history: guid, name, level and status.
 */
package com.brisaro.blackjack.responses;

public class BlackjackUserTournamentGame {
    public long guid;
    public String name;

    public int level;

    public int status;
}
