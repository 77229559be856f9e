package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

/**
 * Carries no data; only the REBET_BET_ACTION type is sent.
 */
public class RebetActionEvent extends GameEvent {

	public RebetActionEvent() {
		super(EventType.REBET_BET_ACTION);
	}
}
