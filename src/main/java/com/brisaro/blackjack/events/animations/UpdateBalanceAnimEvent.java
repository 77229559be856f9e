/*
 * Execution event for one step of a balance update animation on a seat. It is skippable only when
 * concernsSelf is true, and the caller marks whether it is the final step.
 */
package com.brisaro.blackjack.events.animations;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ExecutionEvent;

public class UpdateBalanceAnimEvent extends ExecutionEvent {

    public final Runnable onFinished;
    public final boolean concernsSelf;
    /**
     * Index of this step among the balances of one update; the first step is 0.
     */
    public final int balanceStep;
    public int seatIndex;
    public boolean finished;

    /**
     * The runnable goes both to the parent execution event and to onFinished, so both refer to the
     * same task. finalEvent is stored as finished, which stays mutable, like seatIndex.
     */
    public UpdateBalanceAnimEvent(Runnable function, boolean concernsSelf, int balanceStep, int seatIndex, boolean finalEvent) {
        super(function, GameEvent.EventType.UPDATE_BALANCE_ANIM);
        this.onFinished = function;
        this.concernsSelf = concernsSelf;
        this.balanceStep = balanceStep;
        this.seatIndex = seatIndex;
        this.finished = finalEvent;
    }

    /**
     * Only events that concern the player's own seat can be skipped.
     */
    @Override
    public boolean isSkippable() {
        return concernsSelf;
    }

    public boolean isFinished() {
        return finished;
    }
}
