/*
 * Gives the shuffle notification and the shuffle animation one shared start delay after a
 * showdown, timed from dealerCardCount and chipMoveKindCount; every other event type is left out
 * of the associations.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.scenarios.ShowDownAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.List;

public class ShuffingScenario extends ShowDownAnimationScenario
{
    public final ShowDownScenarioInfo info;

    public ShuffingScenario(ShowDownScenarioInfo info)
    {
        // remainingTime from the info is handed to the parent scenario.
        super(info.remainingTime);
        this.info = info;
    }

    @Override
    public List buildAnimations(List events)
    {
        for (AnimationEvent e : (List<AnimationEvent>) events)
        {
            switch (e.getEventType())
            {
                // Both types get the same delay, so the notification and the deck shuffle start
                // together.
                case SHUFFLING_NOTIFICATION_ANIMATION:
                case SHUFFLE_ANIM:
                {
                    ShowDownScenarioInfo info = this.info;
                    // Each extra card adds 667 ms here. For example, 2 hands and 1 extra card give
                    // 1540 + 3500 + 667 = 5707 ms, plus sequenceIndex.
                    associations.add(new AnimateAssociation(e, e.animator.getDuration(), info.dealerCardCount * 385 * 2 + 3500 + sequenceIndex + info.chipMoveKindCount * 667));
                }
                break;
            }
        }
        return associations;
    }
}
