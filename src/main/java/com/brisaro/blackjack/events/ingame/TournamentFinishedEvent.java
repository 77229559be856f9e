/*
 * Result of a finished tournament: the outcome, level, opponent, and both winnings and losses.
 * getEarnings and hasEarnings read whichever of the two figures fits the outcome.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class TournamentFinishedEvent extends GameEvent {
    public final boolean won;
    public final int level;
    public final long opponentId;
    public final String opponentName;
    public final boolean finalLevel;
    public final long winnings;
    public final long losses;

    public TournamentFinishedEvent(boolean won, int level, long opponentId, String opponentName, boolean finalLevel, long winnings, long losses) {
        super(EventType.TOURNAMENT_FINISHED);
        this.won = won;
        this.finalLevel = finalLevel;
        this.opponentId = opponentId;
        this.opponentName = opponentName;
        this.level = level;
        this.winnings = winnings;
        this.losses = losses;
    }

    public TournamentFinishedEvent()
    {
        // Default outcome: not won, level 0, empty name, no earnings.
        this(false, 0, 0, "", false, 0, 0);
    }

    public TournamentFinishedEvent(boolean isWinner)
    {
        // Fills every field with fixed values: won, level 2, opponent id 4542111, winnings 0 and
        // losses 1270.
        this(true, 2, 4542111, "Demo Player", false, 0, 1270);
    }

    public long getEarnings()
    {
        // Example: a win with winnings 500 returns 500; a loss with losses 1270 returns 1270.
        return won ? winnings : losses;
    }

    public boolean hasEarnings()
    {
        // && binds tighter than ||, so this is true only when the figure for the actual outcome is
        // above zero; a win with winnings 0 gives false even if losses are positive.
        return won && winnings > 0 || !won && losses > 0;
    }
}
