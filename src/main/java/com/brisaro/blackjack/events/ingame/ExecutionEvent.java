/*
 * Animation event that also runs a Runnable: a listener on the event's animator posts the action
 * to a Handler as soon as the animator reports its start. It is delayed by that animator's start
 * delay, so the action lines up with the moment the animation becomes visible. Subclasses choose
 * between an empty AnimatorSet, where the action is all that happens, and a caller-supplied set it
 * runs alongside.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AnimationEvent;

public abstract class ExecutionEvent extends AnimationEvent {
    public final Runnable action;

    public ExecutionEvent(Runnable action, GameEvent.EventType eventType) {
        // An empty AnimatorSet still reports start, which is what triggers the action.
        super(new AnimatorSet(), eventType);
        this.action = action;
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The Handler is created inside the callback, so it posts to the looper of the
                // thread running the animation.
                new Handler().postDelayed(action, animation.getStartDelay());
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * Same listener, attached to the caller's set, so the action fires as that set starts.
     */
    public ExecutionEvent(AnimatorSet animatorSet, Runnable action, GameEvent.EventType eventType) {
        super(animatorSet, eventType);
        this.action = action;
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                new Handler().postDelayed(action, animation.getStartDelay());
                super.onAnimationStart(animation);
            }
        });
    }
}
