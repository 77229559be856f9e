/*
 * Dealing animation for one card, to the dealer or to a seat, with a deal sound at start and
 * sine-out easing. Callers fill pendingSounds and then call scheduleSounds, which attaches them
 * only from the third card on.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.models.DealAnimationOrderIndex;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

public class DealCardsAnimationEvent extends AnimationEvent {
    public final boolean dealToDealer;
    public final DealAnimationOrderIndex orderIndex;
    public List<BJSound> pendingSounds = new ArrayList<BJSound>();

    public DealCardsAnimationEvent(Animator animator, boolean dealToDealer, DealAnimationOrderIndex orderIndex) {
        super(animator, EventType.DEALING_ANIMATION);

        this.orderIndex = orderIndex;
        this.dealToDealer = dealToDealer;
        addSoundAtTime(0, new BJSound(R.raw.card_deal));
        animator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
    }

    @Override
    public boolean isBetEvent() {
        return true;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    /**
     * Must be called before the animator starts, because each sound is posted from
     * onAnimationStart. Calling it twice adds every pending sound twice.
     */
    public void scheduleSounds() {
        // Cards at index 0 and 1 never get their pending sounds.
        if(this.orderIndex.cardIndex < 2) {
            return;
        }

        for(int i =0; i < pendingSounds.size(); i++) {
            // Delays are fractions of the animator's duration, at 1.5, 3.0, 4.5 and so on. With a
            // 300 ms duration, two sounds post 450 ms and 900 ms after start.
            addSoundAtTime(pendingSounds.size()>1? 1.5f+i*1.5f : 1.5f, pendingSounds.get(i));
        }
    }
}
