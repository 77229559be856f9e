/*
 * Times the dealing phase: cards go out one after another in seat order, and side-bet chips are
 * collected and paid after a fixed deal delay. Most events become associations through
 * createAssociation, while losing and winning bet stacks are grouped into one combined AnimatorSet
 * wrapped in a single SidebetWinLoseChipsAnimationEvent. Sound listeners are trimmed so grouped
 * stacks do not repeat the same sound.
 */
package com.brisaro.blackjack.animations.scenarios;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.brisaro.blackjack.animations.AnimateAssociation;
import com.brisaro.blackjack.animations.DefaultAnimationScenario;
import com.brisaro.blackjack.events.GameEvent.EventType;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.events.animations.BetStackAnimationEvent;
import com.brisaro.blackjack.events.animations.DealCardsAnimationEvent;
import com.brisaro.blackjack.events.animations.SidebetWinLoseChipsAnimationEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DealingAnimationScenario extends DefaultAnimationScenario {
    /**
     * Seat occupancy from the state update, used by absIndex to place each card in the deal order.
     */
    public final boolean[] occupiedSeats;
    public final int cardStepDelay;
    public final int dealDelay;

    public DealingAnimationScenario(boolean[] occupiedSeats) {
        this.cardStepDelay = 333;
        this.dealDelay = 2667;
        this.occupiedSeats = occupiedSeats;
    }

    @Override
    public AnimateAssociation createAssociation(AnimationEvent event) {
        if (event.getEventType() == EventType.DEALING_ANIMATION) {
            DealCardsAnimationEvent dealEvent = (DealCardsAnimationEvent)event;
            // Each card runs 385 long and starts absIndex steps of 333 in, so the card at index 3
            // starts at 999.
            return new AnimateAssociation(event, 385L, (long)(dealEvent.orderIndex.absIndex(this.occupiedSeats) * this.cardStepDelay));
        } else if (event.getEventType() == EventType.ADD_BET_STACK_ANIM) {
            // Added chips play silently, starting at 2112, before the deal delay of 2667 ends.
            event.removeSoundListeners();
            return new AnimateAssociation(event, this.addChipsDuration, 2112L);
        } else if (event.getEventType() == EventType.UPDATE_BALANCE_ANIM) {
            return new AnimateAssociation(event, this.addChipsDuration, (long)this.dealDelay);
        } else {
            return super.createAssociation(event);
        }
    }

    @Override
    public List<AnimateAssociation> buildAnimations(List<AnimationEvent> pendingEvents) {
        List<BetStackAnimationEvent> winningChips = new ArrayList();
        List<Animator> lossAnimators = new ArrayList();
        List<Animator> winAnimators = new ArrayList();
        Iterator eventIterator = pendingEvents.iterator();

        while(eventIterator.hasNext()) {
            AnimationEvent event = (AnimationEvent)eventIterator.next();
            // Only bet stacks of these two event types are held back for grouping; every other
            // event is timed one by one.
            if (event instanceof BetStackAnimationEvent && (event.getEventType() == EventType.WINNING_CHIPS_ANIM_EVENT || event.getEventType() == EventType.REMOVE_STACK_ANIM)) {
                BetStackAnimationEvent stackAnimationEvent = (BetStackAnimationEvent)event;
                winningChips.add(stackAnimationEvent);
            } else {
                this.associations.add(this.createAssociation(event));
            }
        }

        boolean alreadyPlayedWinning = false;
        boolean alreadyPlayedLoss = false;
        Iterator stackIterator = winningChips.iterator();

        while(stackIterator.hasNext()) {
            BetStackAnimationEvent stackAnimationEvent = (BetStackAnimationEvent)stackIterator.next();
            // Within each stack type, every stack after the first loses its first sound listener,
            // and among stacks for which concernsMyself() is true only the first keeps its second
            // one. Other stack types join neither set.
            switch (stackAnimationEvent.stackType) {
                case LOOSE:
                    if (lossAnimators.size() > 0) {
                        stackAnimationEvent.removeFirstSoundListener();
                    }

                    if (stackAnimationEvent.concernsMyself()) {
                        if (alreadyPlayedLoss) {
                            stackAnimationEvent.removeSecondSoundListener();
                        }

                        alreadyPlayedLoss = true;
                    }

                    lossAnimators.add(stackAnimationEvent.animator);
                    break;
                case TO_SEAT_WINNING:
                    if (winAnimators.size() > 0) {
                        stackAnimationEvent.removeFirstSoundListener();
                    }

                    if (stackAnimationEvent.concernsMyself()) {
                        if (alreadyPlayedWinning) {
                            stackAnimationEvent.removeSecondSoundListener();
                        }

                        alreadyPlayedWinning = true;
                    }

                    winAnimators.add(stackAnimationEvent.animator);
            }
        }

        AnimatorSet lossAnimatorSet = new AnimatorSet();
        lossAnimatorSet.playTogether(lossAnimators);
        lossAnimatorSet.setStartDelay((long)this.dealDelay);
        AnimatorSet winAnimatorSet = new AnimatorSet();
        winAnimatorSet.playTogether(winAnimators);
        // Winning chips wait for the losing chips to be collected first
        winAnimatorSet.setStartDelay((long)(this.dealDelay + (lossAnimators.size() > 0 ? 887 : 0)));
        // With losses present the winners start at 2667 + 887 = 3554, otherwise at 2667 alongside
        // them.
        AnimatorSet dealingChipsAnimatorSet = new AnimatorSet();
        dealingChipsAnimatorSet.playTogether(lossAnimatorSet, winAnimatorSet);
        AnimationEvent dealingChipsEvent = new SidebetWinLoseChipsAnimationEvent(dealingChipsAnimatorSet);
        // The wrapper is added with a 500 duration and no delay, which TimelineAnimationScene.add
        // sets on the outer set; an AnimatorSet passes its duration to its child animations.
        this.associations.add(new AnimateAssociation(dealingChipsEvent, 500L, 0L));
        return this.associations;
    }
}
