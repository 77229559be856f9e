package com.brisaro.common.platform;

import com.brisaro.common.R;

/*
 * Values every request sends along with it. The application fills most of them at start. The
 * platform base URLs come from the system property "platform.url", so the app talks to the
 * platform that the start command or the test points it at (by default one on this machine).
 */

public class Constants {

	public static final String PLATFORM_URL_PROPERTY = "platform.url";
	public static final String PLATFORM_DEFAULT_URL = "http://127.0.0.1:8480/platform";

	public static final String PLATFORM_RELEASE_LOAD_BALANCER_URL = System.getProperty(PLATFORM_URL_PROPERTY, PLATFORM_DEFAULT_URL);
	public static final String PLATFORM_RELEASE_FAILSAFE_IPV6 = PLATFORM_RELEASE_LOAD_BALANCER_URL;
	public static final String PLATFORM_RELEASE_FAILSAFE2_IPV4 = PLATFORM_RELEASE_LOAD_BALANCER_URL;
	public static final String PLATFORM_DEVELOPMENT_URL = PLATFORM_RELEASE_LOAD_BALANCER_URL;

	public static RestServer REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;

	public static GameId GAME_ID = GameId.BLACKJACK;
	public static GameSubId GAME_SUB_ID = GameSubId.ABZORBA_ANDROID;
	public static PlatformId PLATFORM = PlatformId.ANDROID;
	public static String UDID;
	public static String API_VERSION_NAME;
	public static String API_VERSION_NUMBER;
	public static String GAME_VERSION_NAME;
	public static String GAME_VERSION_NUMBER;
	public static String GAME_PACKAGE;
	public static String GAME_SERVER_VERSION;
	public static String DEVICE_MODEL;
	public static String OS_VERSION;
	public static String COUNTRY_CODE;
	public static String TIMEZONE;
	public static String APP_NAME;
	public static int DEVICE_SCREEN_WIDTH;
	public static int DEVICE_SCREEN_HEIGHT;
	public static int DEFAULT_NORMAL_TIME_OUT = 7000;
	public static int DEFAULT_DELAYED_TIME_OUT = 14000;

	/**
	 * A tap within this many ms of the last accepted one is ignored.
	 */
	public static long BUTTONS_CLICK_ENABLE_DELAY = 500;
	public static long BUTTONS_LAST_CLICK_TS = 0;

	/**
	 * The badge of each loyalty level, indexed by the level id.
	 */
	public static final int[] VIP_LEVEL_IMG = {R.drawable.vip_level_0, R.drawable.vip_level_1, R.drawable.vip_level_2,
			R.drawable.vip_level_3, R.drawable.vip_level_4};

	public static boolean IsReleaseServer() {
		return REST_SERVER != RestServer.DEVELOPMENT_PLATFORM_SERVER;
	}
}
