/*
 * Animation event of type INSURANCE_CHECK_BJ_ANIM wrapping the given animator; it cannot be
 * skipped.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.Animator;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AnimationEvent;

public class InsuranceCheckBjAnimEvent extends AnimationEvent {
    public InsuranceCheckBjAnimEvent(Animator animator) {
        super(animator, GameEvent.EventType.INSURANCE_CHECK_BJ_ANIM);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
