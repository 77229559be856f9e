/*
 * Carries the player's insurance choice and turns it into a single table message.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class InsuranceEvent extends ProtocolEvent {
	public boolean payInsurance;

	public InsuranceEvent(boolean payInsurance) {
		super(EventType.SELECT_INSURANCE);
		this.payInsurance = payInsurance;

	}

	@Override
	public ClientInTableMessage buildMessage() {
		// True sends PAY_INSURANCE and false sends REJECT_INSURANCE; the field is public and
		// mutable, so its value when this runs decides.
		return new ClientInTableMessage(payInsurance ? ClientAction.PAY_INSURANCE : ClientAction.REJECT_INSURANCE,
				timestamp.serverTimeFormat());
	}
}
