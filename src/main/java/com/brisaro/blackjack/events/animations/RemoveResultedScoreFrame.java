/*
 * Animation that hides a resolved score frame; it has no sounds and cannot be skipped.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

public class RemoveResultedScoreFrame extends AnimationEvent {
    public RemoveResultedScoreFrame(Animator animator) {
        super(animator, EventType.HIDE_SCORE_FRAME);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
