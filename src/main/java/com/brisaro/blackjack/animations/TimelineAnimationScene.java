/*
 * Gathers animators with their association's timing written onto them and starts them together in
 * one AnimatorSet; clear empties the list and replaces the set.
 */
package com.brisaro.blackjack.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.Collection;

public class TimelineAnimationScene {
    public AnimatorSet animatorSet = new AnimatorSet();
    public Collection<Animator> pendingAnimators = new ArrayList();

    public void play() {
        this.animatorSet.playTogether(this.pendingAnimators);
        this.animatorSet.start();
    }

    public void clear() {
        this.pendingAnimators.clear();
        this.animatorSet = new AnimatorSet();
    }

    public void add(AnimateAssociation associatedAnimation) {
        long duration = associatedAnimation.duration;
        // A negative duration leaves the animator's own duration in place, while the start delay
        // is always written.
        if (duration >= 0L) {
            associatedAnimation.animationEvent.animator.setDuration(duration);
        }

        associatedAnimation.animationEvent.animator.setStartDelay(associatedAnimation.startDelay);
        this.pendingAnimators.add(associatedAnimation.animationEvent.animator);
    }
}
