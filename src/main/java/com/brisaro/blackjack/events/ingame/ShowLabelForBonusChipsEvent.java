/*
 * Round event carrying a bonus amount and the AnimatorSet to run for one seat's bonus label. Seat
 * matching compares seat indices, while concernsHand returns true for every hand, so a hand-level
 * check never excludes this event.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.AnimatorSet;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.interfaces.SeatConcernable;

public class ShowLabelForBonusChipsEvent extends GameEvent{

    public final int seatIndex;
    public final long bonusAmount;
    public final AnimatorSet animatorSet;

    public ShowLabelForBonusChipsEvent(int seatIndex, long bonusAmount, AnimatorSet animatorSet) {
        super(EventType.ANIMATE_BONUS);
        this.seatIndex = seatIndex;
        this.bonusAmount = bonusAmount;
        this.animatorSet = animatorSet;
    }

    /**
     * No hand index is stored, so every hand accepts the event.
     */
    @Override
    public boolean concernsHand(HandConcernable hand) {
        return true;
    }

    @Override
    public boolean concernsSeat(SeatConcernable seat) {
        return seat.getSeatIndex() == seatIndex;
    }

    @Override
    public boolean isRoundEvent() {
        return true;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public long getBonusAmount() {
        return bonusAmount;
    }
}
