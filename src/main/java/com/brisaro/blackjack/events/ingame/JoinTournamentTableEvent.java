package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.protocol.JoinTableEvent;
import com.brisaro.blackjack.messages.client.ClientJoinTournamentMessage;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.enumerations.Platform;

public class JoinTournamentTableEvent extends JoinTableEvent {

	public final int tournamentId;
	public final int tableId2;
	public final int buyIn;
	public final Boolean rejoin;

	public JoinTournamentTableEvent(String msg, int tableId, int tournamentId, int tableId2, int buyIn, Boolean rejoin) {
		// The base gets -1L as its third argument; the message below is built from this class's
		// own fields.
		super(msg, tableId, -1L);
		this.tournamentId = tournamentId;
		this.tableId2 = tableId2;
		this.buyIn = buyIn;
		this.rejoin = rejoin;
	}

	@Override
	public ClientJoinTournamentMessage buildMessage() {
		// The access code is read when the message is built, not when the event is created. rejoin
		// is forwarded as given, null included.
		return new ClientJoinTournamentMessage(ClientAction.JOIN_TABLE, CommonApplication.getInstance().getMainResponse().access_code,
											   tournamentId, tableId2, timestamp.serverTimeFormat(), buyIn,
											   Constants.GAME_SUB_ID.getIntId(),
											   Integer.parseInt(Constants.API_VERSION_NUMBER), Constants.GAME_VERSION_NAME,
											   Integer.parseInt(Constants.GAME_VERSION_NUMBER), Platform.ANDROID.toString(), rejoin);
	}
}
