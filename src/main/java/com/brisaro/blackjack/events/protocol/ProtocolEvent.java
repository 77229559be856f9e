/*
 * Base for events that become client messages: each reads the network time once at construction,
 * and subclasses build their message from that stored timestamp.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.messages.client.BaseClientMessage;
import com.brisaro.blackjack.models.ClientTimestamp;
import com.brisaro.common.CommonApplication;

public abstract class ProtocolEvent extends GameEvent {
	public ClientTimestamp timestamp;

	public ProtocolEvent(final EventType eventType) {
		super(eventType);
		this.timestamp = new ClientTimestamp(CommonApplication.getNetworkTime());
	}

	public abstract BaseClientMessage buildMessage();
}
