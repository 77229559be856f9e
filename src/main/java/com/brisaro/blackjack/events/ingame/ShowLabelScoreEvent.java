/*
 * Asks one hand to show its score label; concernsHand is true only when the hand's index equals
 * the handIndex given at construction.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class ShowLabelScoreEvent extends GameEvent {
    public final int handIndex;

    public ShowLabelScoreEvent(int handIndex) {
        super(GameEvent.EventType.SHOW_SCORE);
        this.handIndex = handIndex;
    }

    @Override
    public boolean concernsHand(HandConcernable hand) {
        return hand.getHandIndex() == handIndex;
    }
}
