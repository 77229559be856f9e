/*
 * Maps each server resource to the path segment that request classes join into URLs. getResource
 * swaps every $ in a segment for the current game's name, chosen by Constants.GAME_ID, so one
 * constant can serve each game app. all() gives the constants as an array kept by hand in
 * declaration order.
 */
package com.brisaro.common.platform;

/*
 * Here helps the Client to structure the server url by adding the services  we want toward the url.
 * or the resources where we want our information.
 */

public enum RestResource {
	/**
	 * Empty, so prefixing a URL with it leaves the URL unchanged.
	 */
	_URL_PREFIX(""),
	ACCOUNT("account"),
	$_DETAILS("$_details"),
	$_STATISTICS("$_statistics"),
	$_TABLE_PLAYER("$_table_player"),
	$("$"),
	$_RANKING("$_ranking"),
	$_VIRTUAL_GIFTS("$_virtual_gifts"),
	POKER_TABLES("poker_tables"),
	BACCARAT_TABLES("baccarat_tables"),
	ROULETTE_TABLES("roulette_tables"),
	ROULETTE_STRATEGY("strategy"),
	SLOTS_THEMES("slots_themes"),
	ONLINE_FRIENDS_AND_FAVORITES("online_friends_and_favorites"),
	BLACKJACK_TABLES("blackjack_tables"),
	BLACKJACK_TOURNAMENT("blackjack_tournament"),
	BLACKJACK_RANKING("blackjack_ranking"), 
	BLACKJACK_RANKING_OFFLINE("blackjack_ranking_offline"), 
	ANDROID_C2DM("android_c2dm"),
	GENERAL_USER("general_user"),
	PUBLISH("publish"),
	REST_RESOURCE_ACCESS_CODE("access_code"),
	GENERAL("general"), 
	ME("me"),
	VIRTUAL_GIFTS("virtual_gifts"),
	VIRTUAL_GIFTS_CATEGORY("category_image"),
	PAYPAL_PRICE_POINTS("paypal_price_points"),
	GOOGLE_CHECKOUT("google_checkout"),
	AMAZON_CHECKOUT("amazon_checkout"),
	OFFER_WALL("offer_wall"),
	BANNER("banner"),
	FACEBO0OK("facebook"),
	POPUP_ITEMS("popup_items"),
	REWARDS("rewards"),
	LEADERBOARD("leaderboard"),
	ACCESSORIES("accessories"),
	LUCKY_WHEEL("lucky_wheel"),
	BONUS("bonus"),
	TANGO("tango"), 
	COUPON("coupon"),
	SCRATCH("scratch"),
	SOCIAL_GIFT("social_gift"),
	POKER_TOURNAMENTS_SIT_N_GO("poker_tournaments_sit_n_go"),
	REPORT("report"), 
	DELETE("delete"), 
	PURCHASES("purchases"), 
	ACCEPTREJECT("acceptReject"),
	REST_RESOURCE_RSOURCES("resources");

	/**
	 * Kept by hand, so a new constant must be added here as well as above.
	 */
	public static RestResource[] all() {
		return new RestResource[] { _URL_PREFIX, ACCOUNT, $_DETAILS, $_STATISTICS, $_TABLE_PLAYER, $, $_RANKING, $_VIRTUAL_GIFTS, POKER_TABLES, BACCARAT_TABLES,
				ROULETTE_TABLES, ROULETTE_STRATEGY, SLOTS_THEMES, ONLINE_FRIENDS_AND_FAVORITES, BLACKJACK_TABLES, BLACKJACK_TOURNAMENT, BLACKJACK_RANKING, BLACKJACK_RANKING_OFFLINE,
				ANDROID_C2DM, GENERAL_USER, PUBLISH, REST_RESOURCE_ACCESS_CODE, GENERAL, ME, VIRTUAL_GIFTS,VIRTUAL_GIFTS_CATEGORY, PAYPAL_PRICE_POINTS, GOOGLE_CHECKOUT, AMAZON_CHECKOUT, OFFER_WALL, BANNER,
				FACEBO0OK, POPUP_ITEMS, REWARDS, LEADERBOARD, ACCESSORIES, LUCKY_WHEEL, BONUS, TANGO, COUPON, SCRATCH, SOCIAL_GIFT, POKER_TOURNAMENTS_SIT_N_GO, REPORT, DELETE, PURCHASES, ACCEPTREJECT , REST_RESOURCE_RSOURCES};
	}

	/**
	 * The raw segment, possibly holding a $ placeholder.
	 */
	private final String resource;

	RestResource(String resource) {
		this.resource = resource;
	}

	/**
	 * For POKER, $_DETAILS gives poker_details and $ alone gives poker. Any other game id returns
	 * the segment unchanged, $ included, and segments without $ come back as stored.
	 */
	public String getResource() {
		switch (Constants.GAME_ID) {
			case BACCARAT:
				return resource.replace("$", "baccarat");
			case ROULLETE:
				return resource.replace("$", "roulette");
			case BLACKJACK:
				return resource.replace("$", "blackjack");
			case POKER:
				return resource.replace("$", "poker");
			case SLOTS:
				return resource.replace("$", "slots");
			default:
				return resource;
		}
	}
}
