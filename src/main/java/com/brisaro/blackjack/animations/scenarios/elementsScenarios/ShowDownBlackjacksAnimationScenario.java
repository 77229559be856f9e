/*
 * Times blackjack animations at showdown. Each BLACKJACK_ANIM_EVENT runs for its animator's
 * duration. Only the first one keeps its sound listeners, so overlapping blackjacks sound once.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.ArrayList;
import java.util.List;

public class ShowDownBlackjacksAnimationScenario extends BlackjacksAnimationScenario {

    public final ShowDownScenarioInfo showDownInfo;

    public ShowDownBlackjacksAnimationScenario(ShowDownScenarioInfo showDownInfo) {
        this.showDownInfo = showDownInfo;
    }


    @Override
    public List buildAnimations(List events) {

        final List<AnimationEvent> blackJackEvents = new ArrayList<AnimationEvent>();

        for (AnimationEvent event : (List<AnimationEvent>) events) {

            switch (event.getEventType()) {
                case BLACKJACK_ANIM_EVENT: {

                    if (blackJackEvents.size() > 0) {
                        event.removeSoundListeners();
                    }

                    blackJackEvents.add(event);

                    // If the dealer peeked, it starts at sequenceIndex. Otherwise it waits 770 ms
                    // per dealer card plus timeUpdateDuration. Example: 2 dealer cards with
                    // timeUpdateDuration 0 start 1540 ms after sequenceIndex.
                    associations.add(new AnimateAssociation(event, event.animator.getDuration(),
                            showDownInfo.dealerPeeked ?
                                    sequenceIndex :
                                    sequenceIndex + ((showDownInfo.dealerCardCount * 385 * 2) + timeUpdateDuration))
                    );
                    break;
                }
            }
        }

        return associations;
    }
}
