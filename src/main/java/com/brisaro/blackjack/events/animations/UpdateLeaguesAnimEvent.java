/*
 * Animation event for the leagues display, whose skippability follows the concerns flag.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.events.GameEvent;

public class UpdateLeaguesAnimEvent extends AnimationEvent {

    public final boolean concerns;

    public UpdateLeaguesAnimEvent(Animator animator, boolean concernsMyself) {
        super(animator, GameEvent.EventType.UPDATE_LEAGUES_ANIMATION);
        this.concerns = concernsMyself;
    }

    /**
     * Defaults concerns to false, so events built this way are never skippable.
     */
    public UpdateLeaguesAnimEvent(Animator animator) {
        this(animator, false);
    }

    @Override
    public boolean isSkippable() {
        return concerns;
    }
}
