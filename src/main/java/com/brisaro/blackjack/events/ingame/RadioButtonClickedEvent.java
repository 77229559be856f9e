package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

/**
 * Carries no data; only the RADIO_CLICKED type is sent.
 */
public class RadioButtonClickedEvent extends GameEvent {

	public RadioButtonClickedEvent() {
		super(EventType.RADIO_CLICKED);
	}
}
