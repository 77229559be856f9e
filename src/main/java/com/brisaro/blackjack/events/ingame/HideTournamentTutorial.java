/*
 * Tournament tutorial event of type HIDE_TOURNAMENT_TUTORIAL for the given tutorial; it reports
 * itself as blocking.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.enums.TournamentTutorial;
import com.brisaro.blackjack.events.GameEvent;

public class HideTournamentTutorial extends TournamentTutorialEvent {
    public HideTournamentTutorial(TournamentTutorial tournamentTutorial) {
        super(GameEvent.EventType.HIDE_TOURNAMENT_TUTORIAL, tournamentTutorial);
    }

    @Override
    public boolean isBlocking() {
        return true;
    }
}
