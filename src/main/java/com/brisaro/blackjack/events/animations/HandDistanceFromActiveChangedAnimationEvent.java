/*
 * Animation for a hand moving relative to the active hand, holding both indices. It adds the given
 * sounds, counts as focus related and cannot be skipped. The indices give a distance and a stagger
 * factor.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.sounds.BJSound;

import java.util.List;

public class HandDistanceFromActiveChangedAnimationEvent extends AnimationEvent {
    public final int activeIndex;
    public final int handIndex;

    public HandDistanceFromActiveChangedAnimationEvent(Animator animator, int activeIndex, int handIndex, List<BJSound> sounds) {
        super(animator, EventType.HAND_DISTANCE_FROM_ACTIVE_CHANGED_ANIMATION);
        this.activeIndex = activeIndex;
        this.handIndex = handIndex;

        for (int i = 0; i < sounds.size(); i++) {
            // A single sound plays one full duration after start. Several play at 0, 3, 6 and so
            // on times the duration: with 200 ms, that is 0, 600 and 1200 ms.
            float delay = sounds.size() > 1 ? 0 + i * 3 : 1;
            addSoundAtTime(delay, sounds.get(i));
        }
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isFocusRelated(){
        return true;
    }

    @Override
    public boolean isOnActiveHand(){
        // True only when the active index is 0, whatever handIndex holds.
        return activeIndex == 0;
    }

    public int getDistanceFromActive(){
        return Math.abs(handIndex - activeIndex);
    }

    public long getStaggerFactor(){
        // A distance of 2 gives a factor of 3 and any other distance gives 1. For example, hand 3
        // with active hand 1 has distance 2, so the factor is 3.
        return getDistanceFromActive() == 2 ? 3 : 1;
    }
}
