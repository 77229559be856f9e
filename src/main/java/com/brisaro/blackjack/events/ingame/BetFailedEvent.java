/*
 * Event without a payload, signalling that a bet failed.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class BetFailedEvent extends GameEvent {

    public BetFailedEvent() {
        super(EventType.BET_FAILED_EVENT);
    }
}
