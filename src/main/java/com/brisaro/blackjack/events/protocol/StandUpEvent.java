/*
 * Builds a STAND_UP table message; its getEventType override returns the eventType field directly.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class StandUpEvent extends ProtocolEvent {

	public StandUpEvent() {
		super(EventType.STAND_UP);
	}

	@Override
	public EventType getEventType() {
		return eventType;
	}

	@Override
	public ClientInTableMessage buildMessage() {
		return new ClientInTableMessage(ClientAction.STAND_UP, timestamp.serverTimeFormat());
	}

}
