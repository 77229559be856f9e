/*
 * Avatar action animation that plays the caller's sound when the animator starts, unless the
 * duration is zero.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.sounds.BJSound;

public class ShowAvatarActionAnimationEvent extends AnimationEvent {
    public ShowAvatarActionAnimationEvent(Animator animator, BJSound sound) {
        super(animator, EventType.SHOW_AVATAR_ACTION);
        addSoundAtTime(0, sound);
    }
}
