/*
 * Carries a side-bet amount, which the constructor stores as given, so zero and negative values
 * pass through.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class RequestSidebetEvent extends GameEvent{
	public long amount;
	public RequestSidebetEvent(long amount) {
		super(EventType.REQUEST_SIDEBET);
		this.amount  = amount;
	}

}
