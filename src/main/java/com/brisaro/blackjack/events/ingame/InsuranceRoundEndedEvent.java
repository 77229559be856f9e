/*
 * Carries no data; its event type alone marks the insurance round's end.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class InsuranceRoundEndedEvent extends GameEvent {

	public InsuranceRoundEndedEvent() {
		super(EventType.INSURANCE_ROUND_ENDED);
	}
}
