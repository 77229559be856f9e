/*
 * Wraps an animator as the side bet win or lose chips animation event and keeps the inherited skip
 * rule.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.events.GameEvent;

public class SidebetWinLoseChipsAnimationEvent extends AnimationEvent {


    public SidebetWinLoseChipsAnimationEvent(Animator animator) {
        super(animator, GameEvent.EventType.SIDEBET_WIN_OR_LOSE_ANIMATION);
    }
}
