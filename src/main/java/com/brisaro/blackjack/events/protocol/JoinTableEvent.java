/*
 * Holds the table to join and builds the join message, which adds the access code from the main
 * platform response plus fixed game, API and platform constants.
 */
package com.brisaro.blackjack.events.protocol;

import com.brisaro.blackjack.messages.client.BaseClientMessage;
import com.brisaro.blackjack.messages.client.ClientJoinTableMessage;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.enumerations.Platform;

public class JoinTableEvent extends ProtocolEvent {
	public final long tableId;
	public final String address;
	public final int port;

	public JoinTableEvent(final String address, final int port, final long tableId) {
		super(EventType.JOIN_TABLE);
		this.tableId = tableId;
		this.address = address;
		this.port = port;
	}

	@Override
	public BaseClientMessage buildMessage() {
		// The cast keeps only the low 32 bits of tableId, and both version numbers are parsed from
		// strings, throwing NumberFormatException if either is not numeric.
		return new ClientJoinTableMessage(ClientAction.JOIN_TABLE, CommonApplication.getInstance()
				.getMainResponse().access_code, (int) tableId, timestamp.serverTimeFormat(),
				Constants.GAME_SUB_ID.getIntId(), Integer.parseInt(Constants.API_VERSION_NUMBER), Constants.GAME_VERSION_NAME,
				Integer.parseInt(Constants.GAME_VERSION_NUMBER), Platform.ANDROID.toString());
	}
}
