/*
 * Round event asking for the tutorial bet bar to be shown at one tutorial step for one seat,
 * carrying the view on which to show it.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.models.TutorialStep;
import com.brisaro.blackjack.views.ingame.tutorial.TutorialBetBarView;

public class ShowTutorialBetBarRequest extends GameEvent {
    public final TutorialBetBarView betBarView;
    public final TutorialStep step;
    public final int seatIndex;

    public ShowTutorialBetBarRequest(TutorialBetBarView betBarView, TutorialStep step, int seatIndex) {
        super(EventType.SHOW_BETBAR_TUTORIAL_REQUEST);
        this.betBarView = betBarView;
        this.step = step;
        this.seatIndex = seatIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable concern) {
        // Only a concern whose seat index equals this one matches; every other seat ignores the
        // request.
        return concern.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }
}
