/*
 * Turns a stand request into a table message with the STAND action and the timestamp fixed at
 * construction.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class StandEvent extends ProtocolEvent {
	public StandEvent() {
		super(EventType.STAND);
	}

	@Override
	public ClientInTableMessage buildMessage() {
		return new ClientInTableMessage(ClientAction.STAND, timestamp.serverTimeFormat());
	}
}
