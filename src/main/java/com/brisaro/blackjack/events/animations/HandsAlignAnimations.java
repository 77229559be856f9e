/*
 * Hand-alignment animation event with no sounds; it cannot be skipped and counts as a bet event.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

public class HandsAlignAnimations extends AnimationEvent {
    public HandsAlignAnimations(Animator animator) {
        super(animator, EventType.HANDS_ALIGNMENT);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isBetEvent() {
        return true;
    }
}
