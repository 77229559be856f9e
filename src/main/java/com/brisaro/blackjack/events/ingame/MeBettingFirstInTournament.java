/*
 * Carries no data; its event type marks the local player betting first.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class MeBettingFirstInTournament extends GameEvent {

	public MeBettingFirstInTournament() {
		super(EventType.ME_BETTING_FIRST);
	}
}
