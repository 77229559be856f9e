package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class RequestSitInEvent extends ProtocolEvent {

	public int seatIndex;
	public long chips;

	public RequestSitInEvent(final int seatIndex, final long chips) {
		super(EventType.REQUEST_SIT_IN);
		this.seatIndex = seatIndex;
		this.chips = chips;
	}

	@Override
	public ClientInTableMessage buildMessage() {
		// Same positional shape as PayBetEvent: the chips take the first slot and the seat
		// index the third.
		return new ClientInTableMessage(ClientAction.SIT_IN, chips, null, seatIndex, null, null, null,
				timestamp.serverTimeFormat());

	}

}
