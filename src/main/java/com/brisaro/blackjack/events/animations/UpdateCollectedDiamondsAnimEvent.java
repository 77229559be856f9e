/*
 * Animation event for the collected diamonds counter, whose skippability follows the concerns
 * flag.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.events.GameEvent;

public class UpdateCollectedDiamondsAnimEvent extends AnimationEvent {

    public final boolean concerns;

    public UpdateCollectedDiamondsAnimEvent(Animator animator, boolean concernsMyself) {
        super(animator, GameEvent.EventType.UPDATE_COLLECTABLE_ANIMATION);
        this.concerns = concernsMyself;
    }

    /**
     * Defaults concerns to false, so events built this way are never skippable.
     */
    public UpdateCollectedDiamondsAnimEvent(Animator animator) {
        this(animator, false);
    }


    @Override
    public boolean isSkippable() {
        return concerns;
    }
}
