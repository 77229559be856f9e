/*
 * Shows or hides the score result label of one hand. Only the hand whose index matches reacts, and
 * round and seat routing keep GameEvent's defaults.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class UpdateResultLabelEvent extends GameEvent {


    public final int handIndex;
    public final boolean visible;

    public UpdateResultLabelEvent(int handIndex, boolean visible) {
        super(EventType.UPDATE_SCORE_RESULT_LABEL);
        this.handIndex = handIndex;
        this.visible = visible;
    }

    @Override
    public boolean concernsHand(HandConcernable handConcernable) {
        return handConcernable.getHandIndex() == handIndex;
    }
}
