/*
 * Shows the action buttons with no sounds; unlike HideActionButtonsAnimationEvent, it cannot be
 * skipped.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

public class ShowActionButtonsAnimationEvent extends AnimationEvent {


    public ShowActionButtonsAnimationEvent(Animator animator) {
        super(animator, EventType.SHOW_ACTION_BUTTONS_ANIMATION);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
