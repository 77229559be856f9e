/*
 * Tells whether a new card animates and the extra wait that implies.
 */
package com.brisaro.blackjack.models;

public class NewCardAnimationInfo {
    private final boolean hasCardAnimation;
    private final long CARD_HIT_AND_FOCUS_ANIM_DURATION = 1200;

    public NewCardAnimationInfo() {
        this(false);
    }

    public NewCardAnimationInfo(boolean hasCardAnimation) {
        this.hasCardAnimation = hasCardAnimation;
    }

    public long getNewCardExtraDelay() {
        // 1200 ms when animated, otherwise no extra delay; the no-arg form is not animated.
        return hasCardAnimation ? CARD_HIT_AND_FOCUS_ANIM_DURATION : 0;
    }

    public boolean hasCardAnimation() {
        return hasCardAnimation;
    }
}
