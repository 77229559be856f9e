package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.models.TournamentStatus;

/**
 * A table that also carries tournament levels, rounds, ticket color and status.
 */
public interface TournamentTable extends Table {

    /**
     * Returns the table's ticket color.
     *
     * @return A RGB color.
     */
    int ticketColor();

    /**
     * Returns the tournament total levels.
     *
     * @return total levels of tournament.
     */
    int tournamentTotalLevels();

    /**
     * Returns the predefined, calculated rounds that the tournament interested.
     *
     * @return The number of rounds.
     */
    int tournamentRounds();

    /**
     * Returns the current level of the tournament.
     *
     * @return current level.
     */
    int tournamentLevel();

    /**
     * @return the status of the tournament
     */
    TournamentStatus tournamentStatus();

}
