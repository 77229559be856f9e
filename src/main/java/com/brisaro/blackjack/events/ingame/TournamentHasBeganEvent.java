package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class TournamentHasBeganEvent extends GameEvent {
    public final long startTime;
    public final String tournamentName;
    public final boolean entered;

    /**
     * Values are stored as given, with no checks.
     */
    public TournamentHasBeganEvent(long startTime, String tournamentName, boolean entered) {
        super(EventType.TOURNAMENT_HAS_BEGAN);
        this.startTime = startTime;
        this.tournamentName = tournamentName;
        this.entered = entered;
    }
}
