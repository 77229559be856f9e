/*
 * Carries no data and reports itself as a round event.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class RemoveRadioEvent extends GameEvent {

	public RemoveRadioEvent() {
		super(EventType.REMOVE_RADIO);
	}

	@Override
	public boolean isRoundEvent() {
		return true;
	}
}
