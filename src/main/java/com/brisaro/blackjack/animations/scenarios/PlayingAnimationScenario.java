/*
 * Builds the playing-phase animations. One scan of the pending events yields a
 * PlayingScenarioInfo, element scenarios from insurance to blackjacks each run over all pending
 * events with it, and their results are concatenated in call order. When an insurance check or the
 * autoFocus flag is set, start delays are then pushed back so the insurance check or the blocking
 * animations play first. A local list is used, so the inherited associations list stays untouched.
 */
package com.brisaro.blackjack.animations.scenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.BetsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.BlackjacksAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.CardsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.HandsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.InsuranceScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.PlayingScenarioInfo;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.PlayingTimeUpdateAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ScoreLabelScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.SeatResultsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShowActionButtonsScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.UpdateBalanceAndLevelAnimationScenario;
import com.brisaro.blackjack.events.GameEvent.EventType;
import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayingAnimationScenario extends DefaultAnimationScenario {
    public PlayingAnimationScenario() {
    }

    @Override
    public AnimateAssociation createAssociation(AnimationEvent event) {
        // Same timing as the base default: the animator's own duration and no delay.
        return new AnimateAssociation(event, event.animator.getDuration(), 0L);
    }

    @Override
    public List<AnimateAssociation> buildAnimations(List<AnimationEvent> pendingEvents) {
        List<AnimateAssociation> associations = new ArrayList();
        // The info must be built before the element scenarios that take it.
        PlayingScenarioInfo scenarioInfo = this.buildScenarioInfo(pendingEvents);
        associations.addAll((new InsuranceScenario()).buildAnimations(pendingEvents));
        associations.addAll((new CardsAnimationScenario()).buildAnimations(pendingEvents));
        associations.addAll((new HandsAnimationScenario(scenarioInfo)).buildAnimations(pendingEvents));
        associations.addAll((new BetsAnimationScenario()).buildAnimations(pendingEvents));

        // The time scenario gets only the insurance-check flag.
        PlayingTimeUpdateAnimationScenario timeScenario = new PlayingTimeUpdateAnimationScenario(scenarioInfo.insuranceCheck);
        associations.addAll(timeScenario.buildAnimations(pendingEvents));

        ScoreLabelScenario scoreLabelScenario = new ScoreLabelScenario(scenarioInfo);
        associations.addAll(scoreLabelScenario.buildAnimations(pendingEvents));

        ShowActionButtonsScenario actionButtonScenario = new ShowActionButtonsScenario(scenarioInfo);
        associations.addAll(actionButtonScenario.buildAnimations(pendingEvents));

        SeatResultsAnimationScenario seatResultScenario = new SeatResultsAnimationScenario(scenarioInfo);
        associations.addAll(seatResultScenario.buildAnimations(pendingEvents));

        associations.addAll((new UpdateBalanceAndLevelAnimationScenario()).buildAnimations(pendingEvents));
        associations.addAll((new BlackjacksAnimationScenario()).buildAnimations(pendingEvents));
        // With neither flag the associations are returned with their own delays.
        if (!scenarioInfo.insuranceCheck && !scenarioInfo.autoFocus) {
            return associations;
        } else {
            List<AnimateAssociation> shiftedAssociations = new ArrayList();
            long shift;
            // An insurance check wins over autoFocus: everything except the insurance check and
            // time animations starts 1550 later, so a card at 333 moves to 1883.
            if (scenarioInfo.insuranceCheck) {
                for (AnimateAssociation association : associations) {
                    shift = 0L;
                    EventType eventType = association.animationEvent.getEventType();
                    if (eventType != EventType.INSURANCE_CHECK_BJ_ANIM && eventType != EventType.TIME_ANIMATION_EVENT) {
                        shift = this.insuranceShift;
                    }
                    // Each copy keeps the event and duration and only gets the added delay.
                    shiftedAssociations.add(new AnimateAssociation(association, association.startDelay + shift));
                }
            } else {
                // Otherwise every non-blocking animation starts 1333 later and blocking ones keep
                // their delays.
                for (AnimateAssociation association : associations) {
                    shift = 0L;
                    if (!association.animationEvent.isBlocking()) {
                        shift = this.nonInsuranceShift;
                    }
                    shiftedAssociations.add(new AnimateAssociation(association, association.startDelay + shift));
                }
            }

            return shiftedAssociations;
        }
    }

    /**
     * Sets insuranceCheck for any INSURANCE_CHECK_BJ_ANIM, handRemoved for a
     * REMOVE_HAND_ANIM_EVENT with concernsMyself() true, and foundFocus for any
     * BLACKJACK_ANIM_EVENT; repeats change nothing, and an empty list leaves all three false.
     */
    public final PlayingScenarioInfo buildScenarioInfo(List<AnimationEvent> pendingEvents) {
        boolean insuranceCheck = false;
        boolean foundFocus = false;
        boolean handRemoved = false;
        Iterator iterator = pendingEvents.iterator();

        while(iterator.hasNext()) {
            AnimationEvent event = (AnimationEvent)iterator.next();
            if (event.getEventType() == EventType.INSURANCE_CHECK_BJ_ANIM) {
                insuranceCheck = true;
            }

            if (event.getEventType() == EventType.REMOVE_HAND_ANIM_EVENT && event.concernsMyself()) {
                handRemoved = true;
            }

            if (event.getEventType() == EventType.BLACKJACK_ANIM_EVENT) {
                foundFocus = true;
            }
        }

        // Arguments go in this order: insurance check, removed hand, focus.
        return new PlayingScenarioInfo(insuranceCheck, handRemoved, foundFocus);
    }
}
