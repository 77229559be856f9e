package com.brisaro.common.platform;

/*
 * The device platform. The id sent to the platform is the ordinal.
 */

public enum PlatformId {
	ANDROID;

	public String getId() {
		return String.valueOf(ordinal());
	}
}
