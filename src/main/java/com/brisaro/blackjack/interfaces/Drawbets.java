package com.brisaro.blackjack.interfaces;

/**
 * Interface that holds the knowledge of adding and removing bets.
 */
public interface Drawbets {

    /**
     * Called to add a bet amount.
     */
    void addBets(long amount);

    /**
     * Called to add a double-amount.
     */
    void addDoubleBet(long amount);

    /**
     * Called to create a new stack next to the existing bet-stacks
     */
    void addBetOnStack(long amount);

    /**
     * Called to remove the previously added stack
     */
    void clearStack();

    /**
     * Replaces a stack with another.
     *
     * @param totalBet the total bet of the new stack.
    */
     void replaceStack(long totalBet);

    /**
     * @return whether the double bet has been paid.
     */
    boolean doublePaid();

    /**
     * Redraws the bets to show the given total bet amount.
     */
    void redrawBets(long totalBet);
}
