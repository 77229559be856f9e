/*
 * Non-skippable execution event that runs an animator set together with a runnable and adds the
 * given chip sound at time 0.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.AnimatorSet;

import com.brisaro.blackjack.sounds.BJSound;

public class StakesRankUpdateEvent extends ExecutionEvent
{
    public StakesRankUpdateEvent(AnimatorSet anim, Runnable execute, BJSound chipSound)
    {
        super(anim, execute, EventType.STAKES_RANK_UPDATE);
        addSoundAtTime(0, chipSound);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
