/*
 * Builds the table message for surrendering, carrying the SURRENDER action and the timestamp fixed
 * when the event was built.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class SurrenderEvent extends ProtocolEvent {
	public SurrenderEvent() {
		super(EventType.SURRENDER_EVENT);
	}

	@Override
	public ClientInTableMessage buildMessage() {
		return new ClientInTableMessage(ClientAction.SURRENDER, timestamp.serverTimeFormat());
	}
}
