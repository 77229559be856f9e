/*
 * Sets a score and its round result on one hand; only a hand whose getHandIndex equals handIndex
 * reports being concerned through concernsHand.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.models.Score;

public class ScoreSetEvent extends GameEvent {
    public final Score score;
    public final RoundResult result;
    public final int handIndex;

    /**
     * Score and result are stored as given, with no null checks.
     */
    public ScoreSetEvent(Score score, RoundResult result, int handIndex) {
        super(GameEvent.EventType.SET_SCORE_RESULT_EVENT);
        this.score = score;
        this.result = result;
        this.handIndex = handIndex;
    }

    @Override
    public boolean concernsHand(HandConcernable hand) {
        return this.handIndex == hand.getHandIndex();
    }
}
