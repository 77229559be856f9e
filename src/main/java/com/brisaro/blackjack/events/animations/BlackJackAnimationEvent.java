/*
 * Blackjack celebration event driven by the animator set of the given BlackJackAnim; it blocks and
 * cannot be skipped.
 */
package com.brisaro.blackjack.events.animations;

import com.brisaro.blackjack.models.BlackJackAnim;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.sounds.RandomSound;

import eu.weldaria.games.R;

public class BlackJackAnimationEvent extends AnimationEvent {


    public BlackJackAnimationEvent(BlackJackAnim anim) {
        super(anim.animatorSet, EventType.BLACKJACK_ANIM_EVENT);

        // The voice-over is chosen at random from two clips, once at construction. It and the
        // animation sound both start with the animator, so they overlap.
        addSoundAtTime(0, new BJSound(new RandomSound(new BJSound[]{new BJSound(R.raw.blackjack), new BJSound(R.raw.blackjack_01)}).pickRandom(), BJSound.KIND.VOICE_OVER));
        addSoundAtTime(0, new BJSound(R.raw.blackjack_anim_sound));
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
    @Override
    public boolean isBlocking() {
        return true;
    }
}
