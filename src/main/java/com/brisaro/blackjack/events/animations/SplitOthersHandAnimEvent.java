/*
 * Non-skippable animation event for one hand of another seat's split, where only hand index 2
 * starts without delay.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.events.GameEvent;

public class SplitOthersHandAnimEvent extends AnimationEvent {

    public int handIndex;

    public SplitOthersHandAnimEvent(Animator animator, int handIndex) {
        super(animator, GameEvent.EventType.SPLIT_OTHER_HANDS_ANIM);
        this.handIndex = handIndex;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }


    /**
     * Index 2 returns 0, and every other index, including 0 and 1, returns 400.
     */
    public long getDelay() {
        if (handIndex == 2) {
            return 0L;
        }
        return 400L;
    }
}
