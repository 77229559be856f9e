/*
 * Schedules the per-seat showdown animations. Seat win animations start when the winning chips
 * finish moving, which is worked out by building a fresh ShowDownBetsResultScenario over the same
 * events and passing its associations to getWinningChipsEnd. Seat shakes start at a delay taken
 * from dealerCardCount.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import android.animation.AnimatorSet;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.ArrayList;
import java.util.List;

public class ShowDownSeatResultsAnimationScenario extends DefaultAnimationScenario
{
    public final ShowDownScenarioInfo info;

    public ShowDownSeatResultsAnimationScenario(ShowDownScenarioInfo info)
    {
        this.info = info;
    }

    @Override
    public List buildAnimations(List events)
    {
        List<AnimationEvent> sndList = new ArrayList<>();
        for (AnimationEvent e : (List<AnimationEvent>) events)
        {
            switch (e.getEventType())
            {
                case SEAT_WIN_ANIM:
                {
                    associations.add(new AnimateAssociation(e, e.animator.getDuration(), getWinningChipsEnd(new ShowDownBetsResultScenario(info).buildAnimations(events))));
                    // sndList only counts seat wins, and the size check runs before the add, so
                    // the first two seat wins keep their sounds and the third and later lose them.
                    if (sndList.size() > 1)
                    {
                        e.removeSoundListeners();
                    }
                    sndList.add(e);
                    break;
                }
                case SHAKE_SEAT_ANIM:
                {
                    ShowDownScenarioInfo info = this.info;
                    // Shaking starts 770 ms per hand, less 500 ms. For example, 2 hands give 1540
                    // - 500 = 1040 ms, plus sequenceIndex.
                    associations.add(new AnimateAssociation(e, e.animator.getDuration(), info.dealerCardCount * 385 * 2 - 500 + sequenceIndex));
                }
            }
        }
        return associations;
    }

    @Override
    public long getWinningChipsEnd(List l)
    {
        // Reads only the first association: its own start delay, plus the start delay of the last
        // child in its AnimatorSet, plus 425 ms. For example, 1000 + 300 + 425 = 1725. The list
        // must not be empty and that animator must be an AnimatorSet with children, or the casts
        // or get calls throw.
        return ((AnimateAssociation) l.get(0)).startDelay + (long) (((AnimatorSet) ((AnimateAssociation) l.get(0)).animationEvent.animator).getChildAnimations().get(((AnimatorSet) ((AnimateAssociation) l.get(0)).animationEvent.animator).getChildAnimations().size() - 1).getStartDelay() + 425f);
    }
}
