/*
 * Carries no data; its event type marks that a panel was dismissed.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class PanelDismissedEvent extends GameEvent {

	public PanelDismissedEvent() {
		super(EventType.PANEL_DISMISSED);
	}
}
