package com.brisaro.common.platform;

import java.util.Locale;

/*
 * Names of the params a request sends. toString gives the name on the wire.
 */

public enum Parameter {
	ACCEPTREJECTFLAG,
	ACCESS_CODE,
	API_VERSION_NAME,
	API_VERSION_NUMBER,
	BLACKJACK_TABLES,
	CITIESV2,
	CITY_TABLES,
	GAME,
	GAME_ID,
	GAME_PACKAGE,
	GAME_SERVER_ID,
	GAME_SUB_ID,
	GAME_VERSION_NAME,
	GAME_VERSION_NUMBER,
	INSTALLED_GAMES,
	INSTALLED_NEW_GAMES,
	IS_FCM,
	PALSAPPID,
	PLATFORM,
	REGISTRATIONID,
	SPY_FAILED,
	TOP_100_LADDER,
	TOURNAMENT_TYPE_ID,
	TYPE,
	UDID,
	VIDEO_REWARD,
	USERNAME,
	PASSWORD,
	EMAIL,
	FACEBOOK_TOKEN,
	FACEBOOK_KEY,
	ID,
	VALUE;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.ROOT);
	}
}
