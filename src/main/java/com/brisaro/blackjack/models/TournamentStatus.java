/*
 * Tournament outcomes, each mapped to the level to play next, where -1 means none.
 */
package com.brisaro.blackjack.models;

public enum TournamentStatus {
    STARTED, LOST, WON, CANCELED, INIT;

    public int level(int levelId, int levels) {
        switch (this) {
            case STARTED:
                return levelId;
            case WON:
                // With levelId 3 of 3 levels, the next level is 4, which passes the total and
                // gives -1.
                levelId++;
                return levelId <= levels ? levelId : -1;
            case CANCELED:
                // A cancelled first level gives -1; LOST and INIT also end at -1.
                return levelId > 1 ? levelId : -1;
        }
        return -1;
    }

}
