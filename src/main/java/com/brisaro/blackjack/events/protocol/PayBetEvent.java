package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.common.util.Log;

public class PayBetEvent extends ProtocolEvent {
	public final long betAmount;
	public final long sidebetAmount;

	public PayBetEvent(final long betAmount, final long sidebetAmount) {
		super(EventType.PAY_BET);
		this.betAmount = betAmount;
		this.sidebetAmount = sidebetAmount;
		Log.debug("slata", "PayBetEvent: " + sidebetAmount);
	}

	@Override
	public ClientInTableMessage buildMessage() {
		// Positional arguments: the bet and side bet amounts take the first two slots, and the other
		// four stay null.
		return new ClientInTableMessage(ClientAction.PAY_BET, betAmount, sidebetAmount, null, null, null, null,
				timestamp.serverTimeFormat());
	}
}
