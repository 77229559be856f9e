package com.brisaro.common.platform;

/*
 * The store or partner build of a game. The id sent to the platform is the ordinal.
 */

public enum GameSubId {
	ABZORBA_ANDROID,
	ABZORBA_ANDROID_CLASSIC,
	ABZORBA_AMAZON,
	ABZORBA_AMAZON_PRO,
	TANGO,
	PLAYPHONE;

	public int getIntId() {
		return ordinal();
	}

	public String getId() {
		return String.valueOf(ordinal());
	}
}
