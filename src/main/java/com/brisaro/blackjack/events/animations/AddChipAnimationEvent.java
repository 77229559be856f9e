/*
 * Event for a chip moving onto a stack; it plays the caller's movement sound as soon as the
 * animator starts.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.sounds.BJSound;

public class AddChipAnimationEvent extends AnimationEvent {
    public AddChipAnimationEvent(Animator animator,  BJSound movementSound) {
        super(animator, EventType.CHIP_ON_STACK_ANIM);
        addSoundAtTime(0, movementSound);
    }
}
