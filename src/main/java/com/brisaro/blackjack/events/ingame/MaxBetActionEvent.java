/*
 * Carries no data; its event type marks the max-bet action.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class MaxBetActionEvent extends GameEvent {

	public MaxBetActionEvent() {
		super(EventType.MAX_BET_ACTION);
	}
}
