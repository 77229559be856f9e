package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

/**
 * Carries no data; only the QUAD_BET_ACTION type is sent.
 */
public class QuadBetActionEvent extends GameEvent {

	public QuadBetActionEvent() {
		super(EventType.QUAD_BET_ACTION);
	}
}
