package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class SitOutEvent extends ProtocolEvent {
	public final int seatIndex;

	/**
	 * Without an argument the seat index is 0.
	 */
	public SitOutEvent() {
		this(0);
	}

	public int getSeatIndex() {
		return seatIndex;
	}

	public SitOutEvent(final int seatIndex) {
		super(EventType.PROTOCOL_SIT_OUT);
		this.seatIndex = seatIndex;
	}

	@Override
	public ClientInTableMessage buildMessage() {
		// Only the action and timestamp go into the message.
		return new ClientInTableMessage(ClientAction.SIT_OUT, timestamp.serverTimeFormat());
	}
}
