/*
 * Identifies a tournament match by ID plus a validity flag. The no-argument form and the ID-only
 * form are both invalid.
 */
package com.brisaro.blackjack.models;

public class TournamentMatch {

    public final int matchId;
    public final boolean isValid;

    public TournamentMatch(int matchId, boolean isValid) {
        this.matchId = matchId;
        this.isValid = isValid;
    }

    public TournamentMatch(int matchId) {
        this(matchId, false);
    }

    /**
     * The copy is always valid, whatever the source's flag.
     */
    public TournamentMatch(TournamentMatch tournamentMatch) {
        this(tournamentMatch.matchId, true);
    }

    public TournamentMatch() {
        this(-1, false);
    }
}
