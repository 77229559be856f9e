/*
 * Times card animations at showdown. Dealing events are scheduled at once with zero duration,
 * rotations go through the inherited createRotateAnimation, and the constructor does not use its
 * argument.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.CardRotateAnimationEvent;

import java.util.List;

public class ShowDownCardsAnimationScenario extends CardsAnimationScenario {

    public ShowDownCardsAnimationScenario(ShowDownScenarioInfo showDownScenarioInfo) {
    }

    @Override
    public List buildAnimations(List events) {
        for (AnimationEvent event : (List<AnimationEvent>) events) {
            switch (event.getEventType()) {
                case DEALING_ANIMATION: {
                    // A duration of 0 with delay 0 lets the dealt card appear immediately.
                    associations.add(new AnimateAssociation(event, 0, 0));
                    break;
                }
                case CARD_ROTATE_ANIM: {
                    associations.add(createRotateAnimation(((CardRotateAnimationEvent) event)));
                    break;
                }
            }
        }
        return associations;
    }
}
