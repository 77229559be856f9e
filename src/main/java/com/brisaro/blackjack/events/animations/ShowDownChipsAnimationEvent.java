/*
 * Showdown chips animation with no sounds, keeping every AnimationEvent default, including being
 * skippable.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

public class ShowDownChipsAnimationEvent extends AnimationEvent {
    public ShowDownChipsAnimationEvent(Animator animator) {
        super(animator, EventType.SHOW_DOWN_CHIPS_ANIMATION);
    }
}
