/*
 * Carries no data; its event type alone marks the insurance round's start.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class InsuranceRoundStartedEvent extends GameEvent {

	public InsuranceRoundStartedEvent() {
		super(EventType.INSURANCE_ROUND_STARTED);
	}
}
