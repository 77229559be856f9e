/*
 * Carries the index of the seat being asked for.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class RequestSeatEvent extends GameEvent{
	public int seatIndex;
	
	public RequestSeatEvent(int seatIndex) {
		super(EventType.REQ_SEAT);
		this.seatIndex = seatIndex;
		// After this line eventType is REQ_SEAT, whatever the parent constructor set.
		this.eventType = EventType.REQ_SEAT;
	}
}
