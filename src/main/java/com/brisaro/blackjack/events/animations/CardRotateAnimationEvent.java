/*
 * Card flip event that identifies the card by seat and index and records whether it ends face up.
 * It cannot be skipped and counts as a bet event.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.models.AnimationInfo;
import com.brisaro.blackjack.models.NewCardAnimationInfo;

public class CardRotateAnimationEvent extends AnimationEvent {

    public final int cardIndex;
    public final int seatIndex;
    public final boolean faceUp;

    public CardRotateAnimationEvent(Animator animator, int cardIndex, int seatIndex, boolean faceUp) {
        super(animator, EventType.CARD_ROTATE_ANIM);
        this.cardIndex = cardIndex;
        this.seatIndex = seatIndex;
        this.faceUp = faceUp;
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
    public AnimationEvent setAnimationInfo(AnimationInfo animationInfo){
        // Keeps the split, new-round and auto-focus values from the given info. It always replaces
        // the new-card part with a fresh NewCardAnimationInfo, so new-card data from callers never
        // reaches this event.
        return super.setAnimationInfo(new AnimationInfo(new NewCardAnimationInfo(), animationInfo.hasSplit, animationInfo.hasNewRound, animationInfo.autoFocusInfo));
    }

}
