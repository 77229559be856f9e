/*
 * Schedules the action buttons after the active hand's animation. For every event on the active
 * hand, it builds that event's association with a HandsAnimationScenario and stores its end time
 * in buttonsDelay. Each show-buttons event then replaces all associations with a single one
 * delayed by that time. Event order matters: only active-hand events that come before a
 * show-buttons event affect its delay.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.scenarios.PlayingAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.ArrayList;
import java.util.List;

public class ShowActionButtonsScenario extends PlayingAnimationScenario {
    public final PlayingScenarioInfo scenarioInfo;
    public long buttonsDelay = 0l;

    public ShowActionButtonsScenario(PlayingScenarioInfo scenarioInfo) {
        this.scenarioInfo = scenarioInfo;
    }

    @Override
    public List buildAnimations(List events) {
        for (AnimationEvent event : (List<AnimationEvent>) events) {
            if(event.isOnActiveHand()) {
                List tempList = new ArrayList();
                tempList.add(event);
                List refList = new HandsAnimationScenario(scenarioInfo).buildAnimations(tempList);
                // Later active-hand events overwrite this value. It needs the built list to hold
                // at least one association, because get(0) is read.
                buttonsDelay = ((AnimateAssociation)refList.get(0)).startDelay + ((AnimateAssociation)refList.get(0)).duration;
            }
            switch (event.getEventType()) {
                case SHOW_ACTION_BUTTONS_ANIMATION: {
                    // After clearing, only the last show-buttons event in the list survives.
                    associations.clear();
                    associations.add(new AnimateAssociation(event, event.animator.getDuration(), buttonsDelay));
                }
            }
        }

        return associations;
    }
}
