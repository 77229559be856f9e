/*
 * Times hand animations at showdown. Hand removal waits for the dealer cards, a 3500 ms base and
 * 667 ms per chip-move kind. Focus, distance and alignment events use the inherited builders.
 * Auto-focus waits for the split and new-card delays.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.HandDistanceFromActiveChangedAnimationEvent;
import com.brisaro.blackjack.events.animations.HandFocusStateChangedAnimationEvent;
import com.brisaro.blackjack.events.animations.HandsAlignAnimations;

import java.util.List;

public class ShowDownHandsAnimationScenario extends HandsAnimationScenario {
    public final ShowDownScenarioInfo showDownInfo;

    public ShowDownHandsAnimationScenario(ShowDownScenarioInfo showDownInfo) {
        // The parent receives a default PlayingScenarioInfo, so inherited builders see default
        // playing settings.
        super(new PlayingScenarioInfo());
        this.showDownInfo = showDownInfo;
    }

    @Override
    public List buildAnimations(List events) {

        for (AnimationEvent event : (List<AnimationEvent>)events) {
            switch (event.getEventType()) {
                case REMOVE_HAND_ANIM_EVENT: {
                    // Example: 3 dealer cards and 2 chip-move kinds give 2310 + 3500 + 1334 = 7144
                    // ms after sequenceIndex. HIDE_SCORE_FRAME in the score-label ribbon scenario
                    // uses the same formula, so the frame hides as the hand is removed.
                    associations.add(new AnimateAssociation(event, 430, sequenceIndex + ((showDownInfo.dealerCardCount) * 385 * 2) + 3500 + showDownInfo.chipMoveKindCount * 667));
                    break;
                }
                case HAND_FOCUS_CHANGED_ANIMATION: {
                    associations.add(createFocusAnimation(((HandFocusStateChangedAnimationEvent) event)));
                    break;
                }
                case HAND_DISTANCE_FROM_ACTIVE_CHANGED_ANIMATION: {
                    associations.add(createDistanceAnimation(((HandDistanceFromActiveChangedAnimationEvent) event)));
                    break;
                }
                case HANDS_ALIGNMENT: {
                    associations.add(createAlignAnimation(((HandsAlignAnimations) event)));
                    break;
                }
                case AUTO_FOCUS_ANIM_EVENT: {
                    // This is the last case, so the missing break lets nothing fall through.
                    associations.add(new AnimateAssociation(event, event.animator.getDuration(),
                            (event.getAnimationInfo().hasSplit ? 1955L : 0L) +
                                    event.getAnimationInfo().newCardAnimationInfo.getNewCardExtraDelay()));
                }
            }
        }

        return associations;
    }
}
