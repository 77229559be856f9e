/*
 * Removes a seat's bet stack with the LOOSE stack type whatever the outcome, recording whether the
 * bet won separately.
 */
package com.brisaro.blackjack.events.animations;

import android.animation.Animator;

import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class RemoveStackAnimEvent extends BetStackAnimationEvent {

    public final boolean winning;
    public final BJSound outcomeSound;

    public RemoveStackAnimEvent(Animator animator, int seatIndex, boolean winning, BJSound outcomeSound) {
        super(animator, seatIndex, EventType.REMOVE_STACK_ANIM, StackAnimationType.LOOSE);
        this.winning = winning;
        this.outcomeSound = outcomeSound;

        // Order matters to BetStackAnimationEvent: the chip sound at 0.3 of the duration comes
        // first and the outcome sound at start comes second. So removeSecondSoundListener drops
        // the outcome sound.
        addSoundAtTime(0.3f, new BJSound(R.raw.chipstack_win));
        addSoundAtTime(0, outcomeSound);
    }

    /**
     * The event concerns this player exactly when its outcome sound is not silent.
     */
    @Override
    public boolean concernsMyself(){
        return !outcomeSound.isSilent();
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
