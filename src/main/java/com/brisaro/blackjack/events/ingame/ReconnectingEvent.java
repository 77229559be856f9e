package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

/**
 * Carries no data; only the RECONNECT_EVENT type is sent.
 */
public class ReconnectingEvent extends GameEvent {

	public ReconnectingEvent() {
		super(EventType.RECONNECT_EVENT);
	}
}
