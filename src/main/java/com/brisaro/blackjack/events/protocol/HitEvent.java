/*
 * Turns a hit request into a table message carrying the HIT action and the timestamp fixed when
 * the event was built.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class HitEvent extends ProtocolEvent {
	public HitEvent() {
		super(EventType.HIT);
	}

	@Override
	public ClientInTableMessage buildMessage() {
		return new ClientInTableMessage(ClientAction.HIT, timestamp.serverTimeFormat());
	}
}
