/*
 * Non-skippable animation event for a countdown timer. It forces a linear interpolator onto the
 * given animator so that the animator advances at a constant rate. It also carries the timer view,
 * the timer duration and a progress value.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brisaro.blackjack.events.GameEvent;

public class TimerAnimationEvent extends AnimationEvent {


    public final float interpolatorRatio;
    public final long durationMillis;
    public final View timerView;

    /**
     * Sets the interpolator on the caller's own animator, so the change is seen by anyone else
     * holding that animator.
     */
    public TimerAnimationEvent(Animator animator, View timerView, long timerDurationMillis, float progress) {
        super(animator, GameEvent.EventType.TIME_ANIMATION_EVENT);
        animator.setInterpolator(new LinearInterpolator());
        this.interpolatorRatio = progress;
        this.durationMillis = timerDurationMillis;
        this.timerView = timerView;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    /**
     * Leaves the timer view null and the duration and ratio at zero, so code reading those fields
     * must handle that case.
     */
    public TimerAnimationEvent(Animator animator) {
        super(animator, GameEvent.EventType.TIME_ANIMATION_EVENT);
        animator.setInterpolator(new LinearInterpolator());
        interpolatorRatio = 0.0f;
        durationMillis = 0L;
        timerView = null;
    }
}
