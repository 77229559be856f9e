/*
 * Joins a tournament table. It extends the table-join event with a tournament level, type, match
 * id and retry-purchase flag, and turns them into a join message only when buildMessage is called.
 * That message also carries the current access code, the event's timestamp in server-time format,
 * fixed game and version constants, and Android as the platform. The version-number constants go
 * through Integer.parseInt, so a non-numeric value throws at build time.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.protocol.JoinTableEvent;
import com.brisaro.blackjack.messages.client.ClientJoinTournamentMessage;
import com.brisaro.blackjack.messages.server.ClientAction;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.enumerations.Platform;

public class JoinTournamentTableEvent extends JoinTableEvent {

	public final int tournamentLevel;
	public final int tournamentType;
	public final int tournamentMatchId;
	public final Boolean buyRetry;

	public JoinTournamentTableEvent(String address, int port, int tournamentLevel, int tournamentType, int tournamentMatchId, Boolean buyRetry) {
		// The parent's third argument is fixed at -1 for every tournament join, whatever the other
		// values.
		super(address, port, -1L);
		this.tournamentLevel = tournamentLevel;
		this.tournamentType = tournamentType;
		this.tournamentMatchId = tournamentMatchId;
		this.buyRetry = buyRetry;
	}

	@Override
	public ClientJoinTournamentMessage buildMessage() {
		// The access code is read when the message is built, not when the event is created. buyRetry
		// is forwarded as given, null included.
		return new ClientJoinTournamentMessage(ClientAction.JOIN_TABLE, CommonApplication.getInstance().getMainResponse().access_code,
											   tournamentLevel, tournamentType, timestamp.serverTimeFormat(), tournamentMatchId,
											   Constants.GAME_SUB_ID.getIntId(),
											   Integer.parseInt(Constants.API_VERSION_NUMBER), Constants.GAME_VERSION_NAME,
											   Integer.parseInt(Constants.GAME_VERSION_NUMBER), Platform.ANDROID.toString(), buyRetry);
	}
}
