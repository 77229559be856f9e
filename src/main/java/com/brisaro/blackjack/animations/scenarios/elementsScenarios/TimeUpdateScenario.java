/*
 * Passes through only TIME_ANIMATION_EVENT events, each wrapped by the base class's
 * createAssociation with no delay computed here; all other event types are skipped.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.List;

public class TimeUpdateScenario extends DefaultAnimationScenario
{
    public final boolean enabled;

    public TimeUpdateScenario(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public List buildAnimations(List events)
    {
        for (AnimationEvent e : (List<AnimationEvent>) events)
        {
            switch (e.getEventType())
            {
                case TIME_ANIMATION_EVENT:
                {
                    // Timing comes entirely from the base class's default association for the
                    // event.
                    associations.add(super.createAssociation(e));
                }
            }
        }
        return associations;
    }
}
