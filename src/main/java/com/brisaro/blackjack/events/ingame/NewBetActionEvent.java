/*
 * Carries no data; its event type marks a new-bet action.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class NewBetActionEvent extends GameEvent {

	public NewBetActionEvent() {
		super(EventType.NEW_BET_ACTION);
	}
}
