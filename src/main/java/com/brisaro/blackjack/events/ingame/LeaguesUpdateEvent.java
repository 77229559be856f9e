/*
 * Carries the player's ladder state to listeners under the leagues-update event type, with no
 * further logic.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.responses.LadderUserState;

public class LeaguesUpdateEvent extends GameEvent {

	public final LadderUserState ladderState;

	public LeaguesUpdateEvent(LadderUserState ladderState) {
		super(EventType.LEAGUES_UPDATE);
		this.ladderState = ladderState;
	}
}
