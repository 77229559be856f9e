/*
 * Builds a sit-out message; the result code kept on the event is not part of that message and is
 * exposed through the field and getResultCode.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class SitOutEvent extends ProtocolEvent {
	public final int resultCode;

	/**
	 * Without an argument the result code is 0.
	 */
	public SitOutEvent() {
		this(0);
	}

	public int getResultCode() {
		return resultCode;
	}

	public SitOutEvent(final int resultCode) {
		super(EventType.PROTOCOL_SIT_OUT);
		this.resultCode = resultCode;
	}

	@Override
	public ClientInTableMessage buildMessage() {
		return new ClientInTableMessage(ClientAction.SIT_OUT, timestamp.serverTimeFormat());
	}
}
