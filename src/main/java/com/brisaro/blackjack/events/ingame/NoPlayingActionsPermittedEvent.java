/*
 * Carries no data; its event type marks that no playing action is allowed right now.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class NoPlayingActionsPermittedEvent extends GameEvent {

	public NoPlayingActionsPermittedEvent() {
		super(EventType.NO_PLAYING_ACTIONS_PERMITTED);
	}
}
