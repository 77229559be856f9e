/*
 * Animation event for one hand of a split. The hand index picks its delay, its duration and
 * whether it counts as on the active hand, and its sounds are scheduled when it is built.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.sounds.BJSound;

import java.util.List;

public class SplitMyHandsAnimEvent extends AnimationEvent {

    public final int handIndex;


    public SplitMyHandsAnimEvent(Animator animator, int handIndex, BJSound sound) {
        super(animator, GameEvent.EventType.SPLIT_MY_HANDS_ANIM);
        this.handIndex = handIndex;
        this.addSoundAtTime(0.0f, sound);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    /**
     * Only the hand at index 1 counts as on the active hand; index 0 and any other value do not.
     */
    @Override
    public boolean isOnActiveHand() {
        return handIndex == 1;
    }

    /**
     * Hand 0 starts at once, and every other index waits 800.
     */
    public long getDelay() {
        if (handIndex == 0) {
            return 0L;
        }
        return 800L;
    }

    /**
     * Hand 0 runs for 333, and every other index runs for 455.
     */
    public long getDuration() {
        if (handIndex == 0) {
            return 333L;
        }
        return 455L;
    }

    /**
     * Two or more sounds are staggered from 0.7 in steps of 0.3, so three sounds land at 0.7, 1.0
     * and 1.3. A single sound goes at 1, and an empty list adds none. Each element must be a
     * BJSound, or the cast throws ClassCastException.
     */
    public SplitMyHandsAnimEvent(Animator animator, int handIndex, List sounds) {
        super(animator, GameEvent.EventType.SPLIT_MY_HANDS_ANIM);
        this.handIndex = handIndex;
        for (int i = 0; i < sounds.size(); i++) {
            addSoundAtTime(sounds.size() > 1 ? (0.7f + i * 0.3f) : 1, (BJSound) sounds.get(i));
        }
    }
}
