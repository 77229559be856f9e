/*
 * Avatar-action hiding animation with no sounds, keeping every AnimationEvent default, so it is
 * skippable.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

public class HideAvatarActionAnimationEvent extends AnimationEvent {
    public HideAvatarActionAnimationEvent(Animator animator) {
        super(animator, EventType.HIDE_AVATAR_ACTION_ANIM_EVENT);
    }
}
