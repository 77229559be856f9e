/*
 * Builds the whole showdown timeline from one list of animation events. computeScenarioInfo first
 * scans the list once. It counts dealer cards and distinct kinds of win, and notes any insurance
 * check and whether a blackjack applies, turning these into a ShowDownScenarioInfo with a time
 * scale. Each element scenario, in a fixed order, then reads the same event list and that shared
 * info and adds its timed associations. Every association is rewrapped with the scale, and when
 * the info reports an insurance check, all other associations are pushed back by 1550 ms.
 */
package com.brisaro.blackjack.animations.scenarios;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.InsuranceScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShowDownBetsResultScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShowDownBlackjacksAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShowDownCardsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShowDownDealerCardsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShowDownHandsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShowDownScenarioInfo;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShowDownScoreLabelRibbonScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShowDownSeatResultsAnimationScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShowDownUpdateLevelAndBalanceScenario;
import com.brisaro.blackjack.animations.scenarios.elementsScenarios.ShuffingScenario;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.BetStackAnimationEvent;
import com.brisaro.blackjack.events.animations.ShowDownCardsAnimationEvent;
import com.brisaro.blackjack.events.animations.StackAnimationType;
import com.brisaro.blackjack.models.DealerCardsInfo;

import java.util.ArrayList;
import java.util.List;

public class ShowDownAnimationScenario extends DefaultAnimationScenario {

    /**
     * Null until computeScenarioInfo runs, and replaced on each buildAnimations call; the element
     * scenarios receive this instance.
     */
    public ShowDownScenarioInfo scenarioInfo;
    /**
     * Time budget in milliseconds that calculateScale compares against the estimated showdown
     * length.
     */
    public final long remainingTime;

    public ShowDownAnimationScenario(long remainingTime) {
        super();
        this.remainingTime = remainingTime;
    }

    @Override
    public List<AnimateAssociation> buildAnimations(List<AnimationEvent> animationEvents) {
        List<AnimateAssociation> animations = new ArrayList<>();
        // Must run before any element scenario is constructed, because each one is handed
        // scenarioInfo; otherwise they would get null or info from an earlier event list.
        computeScenarioInfo(animationEvents);
        // The insurance scenario takes no shared info; it only times INSURANCE_CHECK_BJ_ANIM
        // events.
        animations.addAll(new InsuranceScenario().buildAnimations(animationEvents));
        animations.addAll(new ShowDownDealerCardsAnimationScenario(scenarioInfo).buildAnimations(animationEvents));
        animations.addAll(new ShowDownCardsAnimationScenario(scenarioInfo).buildAnimations(animationEvents));
        animations.addAll(new ShowDownHandsAnimationScenario(scenarioInfo).buildAnimations(animationEvents));
        animations.addAll(new ShowDownScoreLabelRibbonScenario(scenarioInfo).buildAnimations(animationEvents));
        animations.addAll(new ShowDownBetsResultScenario(scenarioInfo).buildAnimations(animationEvents));
        animations.addAll(new ShuffingScenario(scenarioInfo).buildAnimations(animationEvents));
        animations.addAll(new ShowDownSeatResultsAnimationScenario(scenarioInfo).buildAnimations(animationEvents));
        animations.addAll(new ShowDownUpdateLevelAndBalanceScenario(scenarioInfo).buildAnimations(animationEvents));
        animations.addAll(new ShowDownBlackjacksAnimationScenario(scenarioInfo).buildAnimations(animationEvents));
        // Rewraps every association with the computed scale, including those from the insurance
        // scenario.
        for (int i = 0; i < animations.size(); i++) {
            animations.set(i, new AnimateAssociation(animations.get(i), scenarioInfo.scale));
        }
        if (!scenarioInfo.insuranceCheck)
            return animations;
        // Everything except the insurance check waits until the insurance check has played
        List<AnimateAssociation> shiftedAnimations = new ArrayList<>();
        for (AnimateAssociation animateAssociation : animations) {
            // The 1550 ms shift matches the allowance calculateScale adds when an insurance check
            // is present, so the scale already counts this wait.
            shiftedAnimations.add(new AnimateAssociation(animateAssociation,
                    animateAssociation.animationEvent.getEventType() ==
                            GameEvent.EventType.INSURANCE_CHECK_BJ_ANIM ?
                            animateAssociation.startDelay : animateAssociation.startDelay + 1550L));
        }
        return shiftedAnimations;

    }

    // 1 when the whole showdown fits in the available time, else the shrunk ratio, or 0 below 0.35
    public final float calculateScale(int totalDealerCardsCount, int winSeats, boolean removeInsurance, boolean hasBlackjack) {
        // Example: 3 dealer cards, 2 win kinds, an insurance check and sequenceIndex 0 give 3*770
        // + 3930 + 1334 + 1550 = 9124 ms.
        long totalDuration =
                totalDealerCardsCount * 385 * 2 + 3930L
                        + sequenceIndex + (winSeats) * 667 +
                        (removeInsurance ? 1550L : 0L);

        // The ratio reduces to remainingTime / totalDuration, so 6000 ms against 9124 ms gives about
        // 0.66. A result of 0 means there is too little time to shrink into.
        return totalDuration <= remainingTime ? 1f :
                1 - (totalDuration - remainingTime) / (float) totalDuration
                        >= 0.35f ?
                        1 - (totalDuration - remainingTime) / (float) totalDuration
                        : 0;
    }

    /**
     * Scans every event once, with no regard to order, and stores a fresh ShowDownScenarioInfo in
     * scenarioInfo; nothing is returned.
     */
    public final void computeScenarioInfo(List<AnimationEvent> animationEvents) {
        int totalDealerCardsCount = 0;
        // Each slot flags one kind of win, not one seat: slot 0 is a removed stack, slot 1 is
        // winning chips of any type other than TO_SEAT_WINNING, and slot 2 is TO_SEAT_WINNING
        // chips.
        final boolean[] winSeats = new boolean[3];
        boolean removeInsurance = false;
        boolean lostCheckForBlackjack = false;
        boolean hasBlackjack = false;
        for (AnimationEvent animationEvent : animationEvents) {
            switch (animationEvent.getEventType()) {
                case DEALER_CARD_DEALING_ANIM:
                    // A DEALER_CARD_DEALING_ANIM event must be a ShowDownCardsAnimationEvent or
                    // the cast throws; if several appear, the last one's counts win.
                    DealerCardsInfo info = ((ShowDownCardsAnimationEvent) animationEvent).dealerCards;
                    totalDealerCardsCount = info.totalCards;
                    lostCheckForBlackjack = info.hasTenAsFirstCard;
                    break;
                case BLACKJACK_ANIM_EVENT:
                    hasBlackjack = true;
                    break;
                case REMOVE_STACK_ANIM:
                    winSeats[0] = true;
                    break;
                case WINNING_CHIPS_ANIM_EVENT:
                    // A WINNING_CHIPS_ANIM_EVENT must be a BetStackAnimationEvent for this cast to
                    // succeed.
                    BetStackAnimationEvent betStackAnimationEvent = (BetStackAnimationEvent) animationEvent;
                    if (betStackAnimationEvent.stackType == StackAnimationType.TO_SEAT_WINNING) {
                        winSeats[2] = true;
                    } else {
                        winSeats[1] = true;
                    }
                    break;
                case INSURANCE_CHECK_BJ_ANIM:
                    removeInsurance = true;
                    break;
            }
        }
        // The count is how many of the three kinds occurred (0 to 3), however many events of each
        // kind there were.
        int count = 0;
        for (int i = 0; i < 3; i++) {
            if (winSeats[i]) {
                count++;
            }
        }
        // The blackjack flag is true only if a BLACKJACK_ANIM_EVENT appeared and the dealer-card
        // info did not set hasTenAsFirstCard.
        float scale = calculateScale(totalDealerCardsCount, count, removeInsurance, !lostCheckForBlackjack && hasBlackjack);
        scenarioInfo = new ShowDownScenarioInfo(totalDealerCardsCount, count, remainingTime, scale, removeInsurance, !lostCheckForBlackjack && hasBlackjack);
    }
}
