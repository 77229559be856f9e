/*
 * A plain game event marking a round change; it builds no message.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.events.GameEvent;

public class RoundChangedEvent extends GameEvent {
	public RoundChangedEvent() {
		super(EventType.ROUND_CHANGED);
	}
}
