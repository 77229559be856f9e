/*
 * Gift animation event that adds the gift sound at animator start only when hasSound is true;
 * otherwise it stays silent.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class GiftAnimationEvent extends AnimationEvent {
    public GiftAnimationEvent(Animator animatorSet, boolean hasSound) {
        super(animatorSet, EventType.GIFT_ANIMATION);
        if (hasSound) {
            addSoundAtTime(0, new BJSound(R.raw.gift_sound));
        }
    }
}
