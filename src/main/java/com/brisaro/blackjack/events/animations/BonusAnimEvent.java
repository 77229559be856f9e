/*
 * Bonus-chips animation event with no sounds; unlike the AnimationEvent default, it cannot be
 * skipped.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

public class BonusAnimEvent extends AnimationEvent {
    public BonusAnimEvent(Animator animator) {
        super(animator, EventType.BONUS_CHIPS_ANIM);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
