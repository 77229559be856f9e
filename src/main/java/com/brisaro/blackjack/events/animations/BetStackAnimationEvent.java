/*
 * Base for bet-stack animations tied to one seat, recording the stack animation kind and the seat
 * index. Seats are matched by index. The helpers detach the first or second sound listener by
 * position, so subclasses must add their sounds in a fixed order.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.interfaces.SeatConcernable;

public abstract class BetStackAnimationEvent extends AnimationEvent {

    public final StackAnimationType stackType;

    public final int seatIndex;

    public BetStackAnimationEvent(Animator animator, int seatIndex, EventType type, StackAnimationType stackType) {
        super(animator, type);
        this.stackType = stackType;
        this.seatIndex = seatIndex;
    }

    @Override
    public boolean concernsSeat(SeatConcernable event) {
        return event.getSeatIndex() == seatIndex;
    }

    /**
     * Removes the listener from the animator but leaves it in soundListeners. It does nothing when
     * no sound has been added.
     */
    public void removeFirstSoundListener() {
        if (soundListeners.size() > 0) {
            animator.removeListener(soundListeners.get(0));
        }
    }
    public void removeSecondSoundListener() {
        if (soundListeners.size() > 1) {
            animator.removeListener(soundListeners.get(1));
        }
    }
}
