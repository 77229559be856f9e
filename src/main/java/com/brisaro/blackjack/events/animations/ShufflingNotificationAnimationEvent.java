/*
 * Wraps an animator as the shuffling notification animation event and marks it as never skippable.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.events.GameEvent;

public class ShufflingNotificationAnimationEvent extends AnimationEvent {

    public ShufflingNotificationAnimationEvent(Animator animator) {
        super(animator, GameEvent.EventType.SHUFFLING_NOTIFICATION_ANIMATION);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
