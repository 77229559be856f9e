/*
 * Pairs an animation event with the duration and start delay it should run with, and makes
 * adjusted copies of such a pairing. One copy constructor keeps the timing but replaces the delay;
 * the other scales the timing by a factor and also rescales the start delays of an AnimatorSet's
 * children on the shared animator itself.
 */
package com.brisaro.blackjack.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.brisaro.blackjack.events.animations.AnimationEvent;

import java.util.Iterator;
import java.util.List;

public class AnimateAssociation {
    public final long duration;
    public final AnimationEvent animationEvent;
    public final long startDelay;

    public AnimateAssociation(AnimationEvent animationEvent, long duration, long startDelay) {
        this.animationEvent = animationEvent;
        this.startDelay = startDelay;
        this.duration = duration;
    }

    /**
     * Keeps the event and duration and takes the given value as the new start delay.
     */
    public AnimateAssociation(AnimateAssociation animateAssociation, long delay) {
        this.animationEvent = animateAssociation.animationEvent;
        this.duration = animateAssociation.duration;
        this.startDelay = delay;
    }

    /**
     * With factor 0.5, a duration of 400 and a start delay of 300 become 200 and 150.
     */
    public AnimateAssociation(AnimateAssociation animateAssociation, float factor) {
        this.animationEvent = animateAssociation.animationEvent;
        // Only positive durations are scaled; a zero factor yields a zero duration
        long scaledDuration = 0L;
        if (factor != 0.0F) {
            long originalDuration = animateAssociation.duration;
            scaledDuration = originalDuration > 0L ? (long) (originalDuration * factor) : originalDuration;
        }
        this.duration = scaledDuration;
        this.startDelay = (long)((float)animateAssociation.startDelay * factor);
        // Child delays are changed in place on the event's animator, so each such copy compounds
        // the scaling for every association that shares it.
        Animator eventAnimator = animateAssociation.animationEvent.animator;
        if (eventAnimator instanceof AnimatorSet) {
            AnimatorSet animatorSet = (AnimatorSet)eventAnimator;
            List animators = animatorSet.getChildAnimations();
            Iterator iterator = animators.iterator();

            while(iterator.hasNext()) {
                Animator animator = (Animator)iterator.next();
                animator.setStartDelay((long)((float)animator.getStartDelay() * factor));
            }

        }
    }
}
