/*
 * Execution event that runs a runnable to show a hand's result score label; it counts as a bet
 * event, is never skippable, and blocks only for a BLACKJACK result.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;

public class ShowResultScoreLabel extends ExecutionEvent {
    public final RoundResult result;
    public final boolean ownScore;

    public ShowResultScoreLabel(RoundResult result, Runnable runnable, boolean ownScore) {
        super(runnable, EventType.SCORE_LABEL_RESULT);
        this.ownScore = ownScore;
        this.result = result;
    }

    @Override
    public boolean isBetEvent() {
        return true;
    }

    @Override
    public boolean isBlocking() {
        return result == RoundResult.BLACKJACK;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
