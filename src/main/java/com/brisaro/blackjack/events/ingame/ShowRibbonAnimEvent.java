/*
 * Animation event for a result ribbon that queues the hand ribbon sound at time zero during
 * construction. It is a bet event, is never skippable and blocks only on BLACKJACK, while level
 * maps to bonus points.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.Animator;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.AnimationEvent;
import com.brisaro.blackjack.sounds.BJSound;

import eu.weldaria.games.R;

public class ShowRibbonAnimEvent extends AnimationEvent {

    public final RoundResult result;
    public final boolean ownRibbon;
    public final int level;
    public final int slot;

    public ShowRibbonAnimEvent(Animator animator, int level, RoundResult result, boolean ownRibbon) {
        super(animator, EventType.SHOW_RES_RIBBON_EVENT);
        this.slot = 0;
        this.level = level;
        this.result = result;
        this.ownRibbon = ownRibbon;
        addSoundAtTime(0, new BJSound(R.raw.hand_ribbon));
    }

    @Override
    public boolean isBetEvent() {
        return true;
    }

    @Override
    public boolean concernsMyself() {
        return ownRibbon;
    }

    @Override
    public boolean isBlocking() {
        return result == RoundResult.BLACKJACK;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    /**
     * Level 1 gives 250, level 2 gives 500, and any other level, 0 or 3 included, gives 0.
     */
    public int bonusPoints(){
        switch (level) {
            case 1:
                return 250;
            case 2:
                return 500;
        }
        return 0;
    }

    /**
     * Removes the sound listener at slot, which is always 0, relying on the constructor's sound
     * being the first entry in soundListeners.
     */
    public void detachListener(){
        animator.removeListener(soundListeners.get(slot));
    }
}
