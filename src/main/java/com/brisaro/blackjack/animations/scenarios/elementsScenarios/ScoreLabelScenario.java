/*
 * Turns score-label events into timed associations during play. Result labels and ribbons wait 585
 * ms when a new card is being animated. The score frame is hidden after 2255 ms. Rotations get
 * their timing from getRotateAssociation, based on new round, split and auto-focus. After the
 * loop, applyDelayShift is called with the scenario's waitForDealer flag, so it runs once per
 * build over the collected list.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.ScoreLabelRotateAnim;

import java.util.List;

public class ScoreLabelScenario extends DefaultAnimationScenario {
    public final PlayingScenarioInfo scenarioInfo;
    public final long extraDelay = 0;

    public ScoreLabelScenario(PlayingScenarioInfo scenarioInfo) {
        this.scenarioInfo = scenarioInfo;
    }

    @Override
    public List buildAnimations(List events) {
        for (AnimationEvent event : (List<AnimationEvent>) events) {

            switch (event.getEventType()) {
                case SCORE_LABEL_ROTATE_ANIM: {

                    associations.add(getRotateAssociation((ScoreLabelRotateAnim) event));
                    break;
                }
                case SCORE_LABEL_RESULT: {

                    associations.add(new AnimateAssociation(event, event.animator.getDuration(),
                            event.getAnimationInfo().newCardAnimationInfo.hasCardAnimation() ?
                                    585 : 0));
                    break;
                }
                case SHOW_RES_RIBBON_EVENT: {

                    // Ribbons run a fixed 266 ms instead of the animator's own duration.
                    associations.add(new AnimateAssociation(event, 266,
                            event.getAnimationInfo().newCardAnimationInfo.hasCardAnimation() ?
                                    585 : 0));
                    break;
                }

                case HIDE_SCORE_FRAME: {

                    associations.add(new AnimateAssociation(event, 0,
                            2255));
                    break;
                }
            }
        }

        // This runs after the loop, so whatever shift it applies can reach every association added
        // above.
        applyDelayShift(scenarioInfo.waitForDealer);

        return associations;
    }

    /**
     * Picks the rotation timing from three cases. A new round rotates at once with no duration.
     * Without auto-focus, it waits 1955 ms for a split and otherwise the new-card delay. With
     * auto-focus, each focus point adds 600 ms plus a 700 ms base, and a split adds 1255 ms plus
     * 700 ms per point. Example: 2 points, extra delay 0 and a split give 1900, then 4555 ms.
     */
    public AnimateAssociation getRotateAssociation(ScoreLabelRotateAnim event) {

        AnimateAssociation association;

        if(event.getAnimationInfo().hasNewRound) {
            association = new AnimateAssociation(event, 0, 0);
        }else if(!event.getAnimationInfo().autoFocusInfo.hasAutoFocus) {
            association = new AnimateAssociation(event, 400, event.getAnimationInfo().hasSplit ?
                    1955 : event.getAnimationInfo().newCardAnimationInfo.getNewCardExtraDelay());
        }else {
            association = new AnimateAssociation(event, 400, event.getAnimationInfo().newCardAnimationInfo.getNewCardExtraDelay() +
                    event.getAnimationInfo().autoFocusInfo.autoFocusPoints * 600L + 700);

            if(event.getAnimationInfo().hasSplit) {
                // The association is rebuilt rather than changed, keeping its event and 400 ms
                // duration.
                association = new AnimateAssociation(association.animationEvent, association.duration, association.startDelay + 1255 + event.getAnimationInfo().autoFocusInfo.autoFocusPoints * 700L);
            }
        }

        return association;
    }

}
