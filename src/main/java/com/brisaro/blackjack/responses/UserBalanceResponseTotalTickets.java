package com.brisaro.blackjack.responses;

/**
 * Plain data holder for a balance reply with chips, diamonds, tournament tickets and a result
 * code.
 */
public class UserBalanceResponseTotalTickets {
    /**
     * Chips of the user.
     */
    public long chips;

    /**
     * Number of tournament tickets the user has.
     */
    public int numberOfTournamentTickets;

    /**
     * Diamonds of the user.
     */
    public long diamonds;

    /**
     * This code represents the success or failure of the server task.
     */
    public int code;
}
