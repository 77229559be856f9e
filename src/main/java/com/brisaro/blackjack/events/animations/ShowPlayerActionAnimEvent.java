/*
 * Player-action animation that adds the voice-over clip at animator start only for a double down;
 * other actions animate silently.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class ShowPlayerActionAnimEvent extends AnimationEvent {
    public ShowPlayerActionAnimEvent(Animator animator, boolean doubleDown) {
        super(animator, EventType.PLAYER_ACTION_ANIM);
        if (doubleDown) {
            addSoundAtTime(0, new BJSound(R.raw.double_down, BJSound.KIND.VOICE_OVER));
        }
    }
}
