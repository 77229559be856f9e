/*
 * Holds the base REST URL of each server, built from a host in Constants followed by /rest, and
 * gives a short label for two of them.
 */
package com.brisaro.common.platform;

/*
 * Holds the info about the servers and their URLs
 */

public enum RestServer {
	RELEASE_PLATFORM_LOAD_BALANCER_SERVER(Constants.PLATFORM_RELEASE_LOAD_BALANCER_URL + "/rest"),
	RELEASE_PLATFORM_FAILSAFE_IPV6_SERVER(Constants.PLATFORM_RELEASE_FAILSAFE_IPV6 + "/rest"),
	RELEASE_PLATFORM_FAILSAFE_IPV4_SERVER(Constants.PLATFORM_RELEASE_FAILSAFE2_IPV4 + "/rest"),
	DEVELOPMENT_PLATFORM_SERVER(Constants.PLATFORM_DEVELOPMENT_URL + "/rest");

	public static RestServer[] all() {
		return new RestServer[] { RELEASE_PLATFORM_LOAD_BALANCER_SERVER,  RELEASE_PLATFORM_FAILSAFE_IPV6_SERVER, RELEASE_PLATFORM_FAILSAFE_IPV4_SERVER, DEVELOPMENT_PLATFORM_SERVER  };
	}

	private final String url;

	RestServer(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Only the development and load balancer servers have labels; both failsafe servers give ???.
	 */
	public String toMyString() {
		if (this == RestServer.DEVELOPMENT_PLATFORM_SERVER) {
			return "Staging";
		} else if (this == RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER) {
			return "Production";
		}
		return "???";
	}
}
