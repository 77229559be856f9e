/*
 * Carries no data; its event type marks a bet request.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class RequestBetEvent extends GameEvent {

	public RequestBetEvent() {
		super(EventType.REQUEST_BET);
	}
}
