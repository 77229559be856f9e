/*
 * Asks one hand to show its bet label; concernsHand is true only for the hand whose index equals
 * handIndex.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;

public class ShowBetLabel extends GameEvent {
    public final int handIndex;

    public ShowBetLabel(int handIndex) {
        super(GameEvent.EventType.SHOW_BET_LABEL);
        this.handIndex = handIndex;
    }

    @Override
    public boolean concernsHand(HandConcernable hand) {
        return hand.getHandIndex() == handIndex;
    }
}
