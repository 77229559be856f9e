package com.brisaro.blackjack.interfaces;

/**
 * Notified once matchmaking and its ticket animation have both finished.
 */
public interface MatchMakingCompleteListener {

    /**
     * Called when the matchmaking is complete and the ticket animation is finished.
     */
    void onMatchMakingComplete();
}
