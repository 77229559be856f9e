/*
 * Base for events that carry a Hand and target components by hand index.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.HandConcernable;
import com.brisaro.blackjack.models.Hand;

public abstract class HandEvent extends GameEvent {
    public Hand hand;
    /**
     * Stays -1 unless set; concernsHand then matches only components whose hand index is -1.
     */
    public int handIndex = -1;

    public HandEvent(EventType eventType) {
        super(eventType);
    }

    @Override
    public boolean concernsHand(HandConcernable component) {
        return component.getHandIndex() == handIndex;
    }
}
