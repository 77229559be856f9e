/*
 * Plays the showdown chip movements as a single combined animation. It groups the bet-stack
 * animators by stack type into lose, push, winning and winning-seat sets. It trims duplicate
 * sounds, then staggers the sets by 1200 ms steps, with the seat-win set trailing the winnings by
 * 700 ms. The combined set is wrapped in one ShowDownChipsAnimationEvent. getSeatDelay rebuilds
 * this set and reads the child start delays back by position, and getResultsInfo reports which
 * result kinds touch a seat.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.scenarios.ShowDownAnimationScenario;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.BetStackAnimationEvent;
import com.brisaro.blackjack.events.animations.ShowDownChipsAnimationEvent;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.common.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ShowDownBetsResultScenario extends ShowDownAnimationScenario {
    public final int stackSpacing = 3;
    public final int pushSpacing = 1;
    public final ShowDownScenarioInfo showDownInfo;

    public ShowDownBetsResultScenario(ShowDownScenarioInfo showDownInfo) {
        super(showDownInfo.remainingTime);
        this.showDownInfo = showDownInfo;
    }

    @Override
    public List buildAnimations(final List events) {
        Log.debug("AnimationScenario", "ShowDownBetsResultScenario");

        List<BetStackAnimationEvent> betStackAnimationEvents = new ArrayList<BetStackAnimationEvent>();
        List<Animator> pushAnimators = new ArrayList<Animator>();
        List<Animator> winningSeatAnimations = new ArrayList<Animator>();
        List<Animator> looseAnimations = new ArrayList<Animator>();
        List<Animator> winningAnimations = new ArrayList<Animator>();

        for (AnimationEvent event : (List<AnimationEvent>)events) {
            if (event instanceof BetStackAnimationEvent) {
                betStackAnimationEvents.add(((BetStackAnimationEvent) event));
            }
        }

        // These flags record whether an own-seat event of that kind was already seen. Only the
        // first such event keeps its second sound.
        boolean seatPushFlag = false;
        boolean seatWinFlag = false;
        boolean seatLooseFlag = false;

        for (final BetStackAnimationEvent event : betStackAnimationEvents) {

            // An insurance check drops the second sound from every bet-stack event.
            if(showDownInfo.insuranceCheck) {
                event.removeSecondSoundListener();
            }

            switch (event.stackType) {
                case TO_SEAT_PUSH: {
                    // Only the first animator in each group keeps its first sound listener, so
                    // each group plays that sound once.
                    if (pushAnimators.size() > 0) {
                        event.removeFirstSoundListener();
                    }
                    if (event.concernsMyself()) {
                        if (seatPushFlag) {
                            event.removeSecondSoundListener();
                        }
                        seatPushFlag = true;
                    }
                    pushAnimators.add(event.animator);
                    break;
                }
                case TO_SEAT_WINNING: {
                    if (winningSeatAnimations.size() > 0) {
                        event.removeFirstSoundListener();
                    }
                    if (event.concernsMyself())  {
                        if (seatWinFlag) {
                            event.removeSecondSoundListener();
                        }
                        seatWinFlag = true;
                    }
                    winningSeatAnimations.add(event.animator);
                    break;
                }
                // Winning stacks have no own-seat check, so they only lose the first sound.
                case WINNING: {
                    if (winningAnimations.size() > 0) {
                        event.removeFirstSoundListener();
                    }
                    winningAnimations.add(event.animator);
                    break;
                }
                case LOOSE: {
                    if (looseAnimations.size() > 0) {
                        event.removeFirstSoundListener();
                    }
                    if (event.concernsMyself()) {
                        if(seatLooseFlag) {
                            event.removeSecondSoundListener();
                        }
                        seatLooseFlag = true;
                    }
                    looseAnimations.add(event.animator);
                    break;
                }
            }
        }

        AnimatorSet loosingAnimatorSet = new AnimatorSet();
        loosingAnimatorSet.playTogether(looseAnimations);

        AnimatorSet pushAnimatorSet = new AnimatorSet();
        pushAnimatorSet.playTogether(pushAnimators);
        // A set's delay depends only on whether the earlier groups are non-empty, so empty groups
        // take no 1200 ms slot.
        pushAnimatorSet.setStartDelay(looseAnimations.size() > 0 ? 1200 : 0);

        AnimatorSet winningAnimatorSet = new AnimatorSet();
        winningAnimatorSet.playTogether(winningAnimations);

        // Example: with both losses and pushes, losses start at 0, pushes at 1200 and winnings at
        // 2400. With pushes only, winnings start at 1200.
        winningAnimatorSet.setStartDelay((looseAnimations.size() > 0) ? (pushAnimators.size() > 0 ? 2400 : 1200) : (pushAnimators.size() > 0 ? 1200 : 0));

        AnimatorSet winningSeatAnimatorSet = new AnimatorSet();
        winningSeatAnimatorSet.playTogether(winningSeatAnimations);
        // Continuing the example, seat winnings start at 3100 ms.
        winningSeatAnimatorSet.setStartDelay(winningAnimatorSet.getStartDelay() + 700);

        AnimatorSet finalAnimatorSet = new AnimatorSet();
        // getSeatDelay reads children by index: index 1 is push and index 3 is winning-seat.
        // Reordering these arguments changes what it returns.
        finalAnimatorSet.playTogether(loosingAnimatorSet, pushAnimatorSet, winningAnimatorSet, winningSeatAnimatorSet);

        ShowDownChipsAnimationEvent sdChipsEvent = new ShowDownChipsAnimationEvent(finalAnimatorSet);

        // Starts at sequenceIndex + timeUpdateDuration + 770 per hand − 900. Example: 3 hands with
        // both others at 0 gives 1410 ms; 1 hand gives −130.
        associations.add(new AnimateAssociation(sdChipsEvent, 500,
                sequenceIndex + timeUpdateDuration + ((showDownInfo.dealerCardCount) * 385 * 2) - 900));

        return associations;
    }

    /**
     *  Returns the time at which the push or winning-seat chips of the given seat start,
     *  or 0 when the seat has neither.
     */
    public long getSeatDelay(int balanceStep, int seatIndex, List events) {

        // getResultsInfo only looks at bet-stack events concerning this seat.
        ResultsInfoScenario resultsInfo = getResultsInfo(seatIndex, events);

        // Push timing is returned for the first balance step or when the seat has no winning result.
        // Otherwise a seat with push and win gets the winning time. Each branch rebuilds the set twice and
        // appends to associations; get(0) still reads the first association.
        if(resultsInfo.hasPushResult() && (balanceStep == 0 || !resultsInfo.hasWinningResult())) {
            // The child start delay is relative to the combined set. Adding the association's
            // start delay gives the time within the sequence. Example: losses plus pushes with a
            // seat win at balance step 1 give 3100 plus that start delay.
            return ((AnimatorSet) ((AnimateAssociation) buildAnimations(events).get(0)).animationEvent.animator).getChildAnimations().get(1).getStartDelay()
                    + ((AnimateAssociation) buildAnimations(events).get(0)).startDelay;
        }else if(resultsInfo.hasWinningResult()) {
            return ((AnimatorSet) ((AnimateAssociation) buildAnimations(events).get(0)).animationEvent.animator).getChildAnimations().get(3).getStartDelay()
                    + ((AnimateAssociation) buildAnimations(events).get(0)).startDelay;
        }else return 0;
    }

    /**
     * Marks a kind as present when at least one of the seat's bet-stack events has it. Repeats
     * change nothing, and WINNING stacks are not counted.
     */
    public final ResultsInfoScenario getResultsInfo(final int seatIndex, final List events) {

        boolean hasPush = false, hasSeatWinning = false, hasLoose = false;

        final List<BetStackAnimationEvent> targetEvents = new ArrayList<BetStackAnimationEvent>();

        for (final AnimationEvent event : (List<AnimationEvent>) events) {
            if (event instanceof BetStackAnimationEvent &&
                    event.concernsSeat(new SeatConcernable() {
                @Override
                public int getSeatIndex() {
                    return seatIndex;
                }
            })) {
                targetEvents.add(((BetStackAnimationEvent) event));
            }
        }

        for (final BetStackAnimationEvent event : targetEvents) {
            switch (event.stackType) {
                case TO_SEAT_PUSH: {
                    hasPush = true;
                    break;
                }
                case TO_SEAT_WINNING: {
                    hasSeatWinning = true;
                    break;
                }
                case LOOSE: {
                    hasLoose = true;
                    break;
                }
            }
        }

        return new ResultsInfoScenario(hasPush, hasSeatWinning, hasLoose);
    }
}
