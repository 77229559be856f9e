/*
 * Lists actions a splash screen can trigger, each with a readable label, and selects one by
 * position or at random.
 */
package com.brisaro.common.platform.responses.enumerations;

import java.util.Random;

public enum SplashAction
{
	CLOSE("Close"),
	STORE("Go to Store"),
	TOURNAMENTS("Blackjack Tournaments"),
	CITIES("Blackjack Cities"),
	MORE_GAMES("More Games"),
	MORE_GAMES_URL("More Games Url"),
	VIP("Vip"),
	LUCKY_WHEEL("Lucky Wheel"),
	SCRATCH("Scratch"),
	AVATARS_SELECTOR("Avatars Selector"),
	USER_PROFILE("User Profile"),
	LEADERBOARDS_WEEKLY_NORMAL("Leaderboards Weekly Normal"),
	LEADERBOARDS_WEEKLY_TOURNAMENTS("Leaderboards Weekly Tournaments"),
	SOCIAL_INBOX("Social Inbox"),
	SOCIAL_FRIENDS("Social Friends"),
	SOCIAL_FAVORITES("Social Favorites"),
	CONNECT_WITH_FACEBOOK("Connect With Facebook"),
	LIKE_OUR_FACEBOOK_PAGE("Like our Facebook Page"),
	REDEEM_COUPON("Redeem Coupon"),
	SUBSCRIBE_TO_OUR_NEWSLETTER("Subscribe to our Newsletter"),
	PIGGY_BANK("Piggy Bank"),
	PURCHASE_STREAK("Mystery Bonus");

	/**
	 * Label returned by getName; it differs from the built-in name(), so STORE.getName() is "Go to
	 * Store" while name() is "STORE".
	 */
	private String name;

	SplashAction(String name)
	{
		this.name = name;
	}

	public static SplashAction[] getAll()
	{
		return new SplashAction[] { CLOSE, STORE, TOURNAMENTS, CITIES, MORE_GAMES, MORE_GAMES_URL, VIP, LUCKY_WHEEL, SCRATCH, AVATARS_SELECTOR,
					    USER_PROFILE, LEADERBOARDS_WEEKLY_NORMAL, LEADERBOARDS_WEEKLY_TOURNAMENTS,
					    SOCIAL_INBOX, SOCIAL_FRIENDS, SOCIAL_FAVORITES, CONNECT_WITH_FACEBOOK, LIKE_OUR_FACEBOOK_PAGE, REDEEM_COUPON,
					    SUBSCRIBE_TO_OUR_NEWSLETTER,PIGGY_BANK,PURCHASE_STREAK};
	}

	/**
	 * Selects by ordinal, so reordering constants changes results. With 22 constants, pick(21)
	 * gives PURCHASE_STREAK and pick(22) or higher gives CLOSE. A negative number passes the check
	 * and throws ArrayIndexOutOfBoundsException.
	 */
	public static SplashAction pick(int number)
	{
		if (number < SplashAction.values().length)
		{
			return SplashAction.values()[number];
		}
		return SplashAction.values()[0];
	}

	/**
	 * nextInt keeps the index within 0..length-1, so every constant, CLOSE included, is equally
	 * likely. A new Random is created on each call.
	 */
	public static SplashAction randomPick()
	{
		Random numberGen = new Random();
		int number = numberGen.nextInt(SplashAction.values().length);
		return SplashAction.values()[number];
	}

	public String getName()
	{
		return name;
	}
}
