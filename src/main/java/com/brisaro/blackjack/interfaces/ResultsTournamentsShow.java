package com.brisaro.blackjack.interfaces;

/**
 * Receives the callback when the tournament results display has finished.
 */
public interface ResultsTournamentsShow {

    /**
     * When all animations and duties are complete, a call is made to here.
     */
    void onResultsFinished();
}
