/*
 * Carries no data; its event type asks for background music to open.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class OpenBackgroundMusicEvent extends GameEvent {

	public OpenBackgroundMusicEvent() {
		super(EventType.OPEN_BG_MUSIC);
	}
}
