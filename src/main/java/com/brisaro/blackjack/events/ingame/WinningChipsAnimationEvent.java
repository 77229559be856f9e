/*
 * Animates a bet stack moving to a seat, either as a win or as a push, with sounds attached at
 * fixed times. It is never skippable and concerns the local player only when ownSeat is set.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.Animator;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.BetStackAnimationEvent;
import com.brisaro.blackjack.events.animations.StackAnimationType;
import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class WinningChipsAnimationEvent extends BetStackAnimationEvent {

    public final boolean winning;
    public final boolean ownSeat;

    public WinningChipsAnimationEvent(Animator animator, int aSeat, boolean winning, boolean isMe, BJSound sound) {
        // winning true chooses TO_SEAT_WINNING, and false chooses TO_SEAT_PUSH.
        super(animator, aSeat, EventType.WINNING_CHIPS_ANIM_EVENT, winning ? StackAnimationType.TO_SEAT_WINNING : StackAnimationType.TO_SEAT_PUSH);
        this.winning = winning;
        this.ownSeat = isMe;
        // Add sounds
        addSoundAtTime(0.3f, new BJSound(R.raw.chipstack_win));
        // The caller's sound plays at time 0, and the chip stack win sound was added at 0.3.
        addSoundAtTime(0, sound);
    }

    @Override
    public boolean concernsMyself() {
        return ownSeat;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
