package com.brisaro.blackjack.events.animations;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.ExecutionEvent;

/**
 * Balance change that runs a Runnable instead of an Animator. The same Runnable is passed to the
 * superclass and kept as onFinished.
 */
public class UpdateBalanceAnimEvent extends ExecutionEvent {

    public final Runnable onFinished;
    public final boolean concernsSelf;
    public final int balanceDelta;
    /**
     * Balance after the change. It stays mutable, unlike the delta.
     */
    public int amount;
    public boolean finished;

    public UpdateBalanceAnimEvent(Runnable function, boolean concernsSelf, int balanceDelta, int afterChange, boolean finalEvent) {
        super(function, GameEvent.EventType.UPDATE_BALANCE_ANIM);
        this.onFinished = function;
        this.concernsSelf = concernsSelf;
        this.balanceDelta = balanceDelta;
        amount = afterChange;
        this.finished = finalEvent;
    }

    /**
     * Only the local player's balance updates may be skipped.
     */
    @Override
    public boolean isSkippable() {
        return concernsSelf;
    }

    public boolean isFinished() {
        return finished;
    }
}
