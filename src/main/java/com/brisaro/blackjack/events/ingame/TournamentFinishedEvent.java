package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class TournamentFinishedEvent extends GameEvent {
    public final boolean won;
    public final int place;
    public final long playerId;
    public final String playerName;
    public final boolean eliminated;
    public final long winnings;
    public final long losses;

    public TournamentFinishedEvent(boolean won, int place, long playerId, String playerName, boolean eliminated, long winnings, long losses) {
        super(EventType.TOURNAMENT_FINISHED);
        this.won = won;
        this.eliminated = eliminated;
        this.playerId = playerId;
        this.playerName = playerName;
        this.place = place;
        this.winnings = winnings;
        this.losses = losses;
    }

    public TournamentFinishedEvent()
    {
        // Default outcome: not won, place 0, empty name, no earnings.
        this(false, 0, 0, "", false, 0, 0);
    }

    public TournamentFinishedEvent(boolean isWinner)
    {
        this(true, 2, 4542111, "Demo Player", false, 0, 1270);
    }

    public long getEarnings()
    {
        // Returns winnings for a win and losses otherwise. Example: a loss with losses 1270
        // returns 1270.
        return won ? winnings : losses;
    }

    public boolean hasEarnings()
    {
        // True only when the amount that getEarnings would return is positive.
        return won && winnings > 0 || !won && losses > 0;
    }
}
