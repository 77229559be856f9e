/*
 * Payload-free event of type HIDE_INACTIVITY_NOTIFICATIONS, sent when inactivity ends.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class InactivityEndedEvent extends GameEvent {
    public InactivityEndedEvent() {
        super(EventType.HIDE_INACTIVITY_NOTIFICATIONS);
    }
}
