/*
 * Mutable replay request: whether to buy a retry and which tournament round; the no-arg form
 * leaves the round at 0.
 */
package com.brisaro.blackjack.models;

public class ReplayGame {

    public boolean buyRetry;
    public int tournamentRound;

    public ReplayGame(boolean buyRetry, int tournamentRound) {

        this.buyRetry = buyRetry;
        this.tournamentRound = tournamentRound;
    }
    public ReplayGame() {
        this.buyRetry = false;
    }

}
