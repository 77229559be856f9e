/*
 * Event for the start of the insurance round; it has no sounds and, unlike the default, cannot be
 * skipped.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

public class InsuranceRoundStartedAnimEvent extends AnimationEvent {

    public InsuranceRoundStartedAnimEvent(Animator animator) {
        super(animator, EventType.INSURANCE_ROUND_STARTED_ANIMATION);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
