/*
 * Score-label rotation animation with no sounds. It cannot be skipped and counts as both a bet
 * event and focus related, so it matches both checks.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

public class ScoreLabelRotateAnim extends AnimationEvent {

    public ScoreLabelRotateAnim(Animator animator) {
        super(animator, EventType.SCORE_LABEL_ROTATE_ANIM);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isBetEvent() {
        return true;
    }

    @Override
    public boolean isFocusRelated(){
        return true;
    }
}
