/*
 * Wraps typed chat text in a CHAT_MESSAGE table message.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.BaseClientMessage;
import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;

public class SendChatEvent extends ProtocolEvent {
	public final String message;

	public SendChatEvent(final String message) {
		super(EventType.SEND_CHAT_EVENT);
		this.message = message;
	}

	@Override
	public BaseClientMessage buildMessage() {
		// The text is passed unchanged, using the constructor form that takes a string before the
		// timestamp.
		return new ClientInTableMessage(ClientAction.CHAT_MESSAGE, message, timestamp.serverTimeFormat());
	}
}
