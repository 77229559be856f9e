/*
 * Event without a payload, marking the end of the bet result events.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class BetResultsFinishedEvent extends GameEvent {

    public BetResultsFinishedEvent() {
        super(GameEvent.EventType.BET_RESULTS_EVENTS_FINISHED);
    }
}
