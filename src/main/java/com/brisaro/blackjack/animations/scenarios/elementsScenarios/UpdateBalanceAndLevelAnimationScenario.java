/*
 * Times the balance, level, achievement and bonus updates against the end of the winning chips
 * move. Each case works that end out by building a new BetsAnimationScenario over the same events
 * and passing its associations to getWinningChipsEnd.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.UpdateBalanceAnimEvent;

import java.util.List;

public class UpdateBalanceAndLevelAnimationScenario extends DefaultAnimationScenario
{
    public UpdateBalanceAndLevelAnimationScenario()
    {
    }

    @Override
    public List buildAnimations(List events)
    {
        for (AnimationEvent e : (List<AnimationEvent>) events)
        {
            switch (e.getEventType())
            {
                case ACHIEVEMENT_ANIMATION_EVENT:
                case UPDATE_LEAGUES_ANIMATION:
                case UPDATE_COLLECTABLE_ANIMATION:
                case BONUS_CHIPS_ANIM:
                {
                    // The net offset is +800 ms after the chips end, so a chips end of 2000 gives
                    // 2800.
                    associations.add(new AnimateAssociation(e, e.animator.getDuration(), getWinningChipsEnd(new BetsAnimationScenario().buildAnimations(events)) - 700 + 1500));
                }
                break;
                case LEVEL_BAR_UPDATE:
                case UPDATE_LEVEL_ANIM: {
                    associations.add(new AnimateAssociation(e, e.animator.getDuration(), getWinningChipsEnd(new BetsAnimationScenario().buildAnimations(events))));
                } break;
                case UPDATE_BALANCE_ANIM:
                {
                    if (((UpdateBalanceAnimEvent)e).isFinished())
                    {
                        // The finished balance update lands 2800 ms after the chips end, 2000 ms
                        // after the achievement group. Unfinished steps start right at the chips
                        // end, like the level updates.
                        associations.add(new AnimateAssociation(e, e.animator.getDuration(), getWinningChipsEnd(new BetsAnimationScenario().buildAnimations(events)) - 700 + 2000 + 1500));
                    }
                    else
                        associations.add(new AnimateAssociation(e, e.animator.getDuration(), getWinningChipsEnd(new BetsAnimationScenario().buildAnimations(events))));
                }
                break;
            }
        }
        return associations;
    }
}
