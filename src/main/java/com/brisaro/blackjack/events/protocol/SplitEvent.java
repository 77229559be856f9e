/*
 * Turns a split request into a table message with the SPLIT action and the timestamp fixed at
 * construction.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class SplitEvent extends ProtocolEvent {
	public SplitEvent() {
		super(EventType.SPLIT);

	}

	@Override
	public ClientInTableMessage buildMessage() {
		return new ClientInTableMessage(ClientAction.SPLIT, timestamp.serverTimeFormat());
	}
}
