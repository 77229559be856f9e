/*
 * Carries no data; its event type marks a request to leave.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class LeaveTableBtnPressedEvent extends GameEvent {

	public LeaveTableBtnPressedEvent() {
		super(EventType.LEAVE_REQUESTED);
	}
}
