/*
 * Carries a TournamentFinishedEvent to the results panel; it adds no data or matching of its own.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class ShowResultsPanelEvent extends GameEvent {
    public final TournamentFinishedEvent tournamentResult;

    public ShowResultsPanelEvent(TournamentFinishedEvent tournamentRes) {
        super(EventType.SHOW_RES_PANEL);
        this.tournamentResult = tournamentRes;
    }
}
