/*
 * Times the seat reactions to results. A seat shake starts 1100 ms in. A seat-win animation starts
 * at the time getWinningChipsEnd derives from the chip associations that a fresh
 * BetsAnimationScenario builds over the same event list, so the win follows the chip timing.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.List;

public class SeatResultsAnimationScenario extends DefaultAnimationScenario {

    public final PlayingScenarioInfo scenarioInfo;

    public SeatResultsAnimationScenario(PlayingScenarioInfo scenarioInfo) {
        this.scenarioInfo = scenarioInfo;
    }

    @Override
    public List buildAnimations(List events) {

        for (AnimationEvent event : (List<AnimationEvent>) events) {
            switch (event.getEventType()) {
                case SHAKE_SEAT_ANIM: {
                    associations.add(new AnimateAssociation(event, event.animator.getDuration(), 1100));
                    break;
                }
                case SEAT_WIN_ANIM: {
                    // A new BetsAnimationScenario is built for each SEAT_WIN_ANIM event, using the
                    // full event list rather than only this event.
                    associations.add(new AnimateAssociation(event, event.animator.getDuration(), getWinningChipsEnd(new BetsAnimationScenario().buildAnimations(events))));
                    break;
                }
            }
        }

        return associations;
    }
}
