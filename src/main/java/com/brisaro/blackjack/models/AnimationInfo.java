/*
 * Immutable bundle of what the table should animate after an update: a new-card animation, whether
 * a split or a new round occurred, and auto-focus and focus details.
 */
package com.brisaro.blackjack.models;

/**
 * Information set to hold the animation info
 */
public class AnimationInfo {

    public final NewCardAnimationInfo newCardAnimationInfo;

    public final boolean hasSplit;

    public final boolean hasNewRound;

    public final AutoFocusInfo autoFocusInfo;

    public final FocusInfo focusInfo;

    /**
     * Leaves focusInfo at a default FocusInfo.
     */
    public AnimationInfo(NewCardAnimationInfo newCardAnimationInfo,boolean hasSplit,boolean hasNewRound, AutoFocusInfo autoFocusInfo) {
        this.newCardAnimationInfo = newCardAnimationInfo;
        this.hasSplit = hasSplit;
        this.hasNewRound = hasNewRound;
        this.autoFocusInfo = autoFocusInfo;
        focusInfo = new FocusInfo();
    }

    public AnimationInfo(NewCardAnimationInfo newCardAnimationInfo, boolean hasSplit, boolean hasNewRound, AutoFocusInfo autoFocusInfo, FocusInfo focusInfo) {
        this.newCardAnimationInfo = newCardAnimationInfo;
        this.hasSplit = hasSplit;
        this.hasNewRound = hasNewRound;
        this.autoFocusInfo = autoFocusInfo;
        this.focusInfo = focusInfo;
    }

    /**
     * Default instance: no split, no new round, and default new-card, auto-focus and focus
     * objects.
     */
    public AnimationInfo() {
        this(new NewCardAnimationInfo(),false,false, new AutoFocusInfo(),new FocusInfo());
    }

}
