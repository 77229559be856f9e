/*
 * Hides the action buttons through an AnimatorSet, with no sounds and skippable by default.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.AnimatorSet;

public class HideActionButtonsAnimationEvent extends AnimationEvent {

    public HideActionButtonsAnimationEvent(AnimatorSet animatorSet) {
        super(animatorSet, EventType.HIDE_ACTION_BUTTONS);
    }
}
