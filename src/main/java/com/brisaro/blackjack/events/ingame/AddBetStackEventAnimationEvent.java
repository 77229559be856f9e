/*
 * Non-skippable bet stack animation whose stack animation type and sound depend on whether the
 * player won.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.Animator;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.BetStackAnimationEvent;
import com.brisaro.blackjack.events.animations.StackAnimationType;
import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class AddBetStackEventAnimationEvent extends BetStackAnimationEvent {


    /**
     * A win selects WINNING and a sound built from 0. Otherwise it selects FROM_SEAT and the chip
     * stack place sound. Both sounds are set at offset 0.
     */
    public AddBetStackEventAnimationEvent(Animator animator, int seatIndex, boolean playerWon) {
        super(animator, seatIndex, GameEvent.EventType.ADD_BET_STACK_ANIM, playerWon ? StackAnimationType.WINNING : StackAnimationType.FROM_SEAT);
        this.addSoundAtTime(0, new BJSound(playerWon ? 0 : R.raw.chipstack_place));
    }


    @Override
    public boolean isSkippable() {
        return false;
    }
}
