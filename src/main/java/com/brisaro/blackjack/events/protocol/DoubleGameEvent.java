/*
 * Builds the table message a client sends to double, stamped with the network time captured when
 * the event was constructed.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class DoubleGameEvent extends ProtocolEvent {
	public DoubleGameEvent() {
		super(EventType.DOUBLE_HIT);
	}

	@Override
	public ClientInTableMessage buildMessage() {
		return new ClientInTableMessage(ClientAction.DOUBLE_HIT, timestamp.serverTimeFormat());
	}

}
