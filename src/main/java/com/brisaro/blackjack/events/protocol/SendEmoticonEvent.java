/*
 * Sends an emoticon as an ordinary chat message: the emoticon's message text travels under the
 * same CHAT_MESSAGE action as typed chat.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.BaseClientMessage;
import com.brisaro.blackjack.messages.client.ClientInTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.blackjack.models.ChatEmoticon;

public class SendEmoticonEvent extends ProtocolEvent {
	public final ChatEmoticon emoticon;

	public SendEmoticonEvent(final ChatEmoticon emoticon) {
		super(EventType.SEND_EMOTICON);
		this.emoticon = emoticon;
	}

	@Override
	public BaseClientMessage buildMessage() {
		// emoticon must be non-null here, since message() is called on it.
		return new ClientInTableMessage(ClientAction.CHAT_MESSAGE, emoticon.message(), timestamp.serverTimeFormat());
	}
}
