package com.brisaro.common.platform;

/*
 * The games of the platform. The id sent to the platform is the ordinal.
 */

public enum GameId {
	BACCARAT("baccarat"),
	BLACKJACK("blackjack"),
	POKER("poker"),
	ROULLETE("roulette"),
	SLOTS("slots");

	private final String gameNameForRequests;

	GameId(String gameNameForRequests) {
		this.gameNameForRequests = gameNameForRequests;
	}

	public static int getGameId(GameId gameId) {
		return gameId.ordinal();
	}

	public String getId() {
		return String.valueOf(ordinal());
	}

	public String getGameNameForRequests() {
		return gameNameForRequests;
	}
}
