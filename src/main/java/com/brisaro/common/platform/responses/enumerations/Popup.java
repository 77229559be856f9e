/*
 * Names the popup screens the platform can open, each with a fixed integer id. It converts between
 * those ids, short lowercase keywords, a display description and a web or app deep link. Ids run
 * from 0 to 36 in steps of one, then jump to 9901 and 9999. The same thirteen popups, from SCRATCH
 * to REDEEM_COUPONS, are handled by every string helper; other inputs fall back to the bare title,
 * -1 or null. The description and link helpers read string resources through the CommonApplication
 * singleton, so that instance must exist before they are called.
 */
package com.brisaro.common.platform.responses.enumerations;

import android.net.Uri;

import java.util.Locale;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

public enum Popup
{
    NONE(0),
    DAILY_BONUS (1),
    SCRATCH       (2),
    SOCIAL_GIFTS  (3),
    LEADERBOARD   (4),
    WEEKLY_DRAW   (5),
    LAUNCH        (6),
    INVITE_FRIENDS (7),
    FACEBOOK_CONNECT(8),
    FACEBOOK_PAGE_LIKE(9),
    LUCKY_WHEEL   (10),
    PLAY_LIVE_TUTORIAL (11),
    HOURLY_BONUS_TUTORIAL (12),
    OFFER        (13),
    VIP_INVITE    (14),
    BUY_DIALOG    (15),
    SOCIAL_DIALOG (16),
    USER_PROFILE  (17),
    ONLINE_FRIENDS (18),
    PLAY_LIVE (19),
    ROULETTE_EXPLORE_STRATEGIES (20),
    POKER_PLAY_LIVE_OMAHA  (21),
    BJ_HEADSUP    (22),
    REDEEM_COUPONS (23),
    INTERSTITIAL(24),
    OM_CHIPS_DIAMONDS (25),
    EMAIL_UNSUBSCRIBE(26),
    REVIEW_GAME(27),
    VIP_TUTORIAL (28),
    TOURNAMENT_TUTORIAL (29),
    OM_CAMPAIGN_ASSET (30),
    GTC (31),
    PROFILING (32),
    PROFILING_WITH_PUSH(33),
    AGE_VERIFICATION(34),
	LEAGUES_REWARD(35),
	PRODUCT_BUNDLE(36),

   /**
    * These two ids lie outside the 0..36 run; fromId still finds them because it compares stored
    * ids, not ordinals.
    */
   EXPLORE_TABLES(9901),
   LOCAL_NOTHING_TO_DO(9999)
    ;

    /**
     * Integer value exchanged with callers; each constant's value is distinct, so fromId has
     * exactly one match for a known id.
     */
    private final int id;

    Popup (int id) {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Builds a fresh array on each call, holding every constant in declaration order, the same
     * contents as values().
     */
    public static Popup[] getAll()
    {
        return new Popup[]{NONE, DAILY_BONUS, SCRATCH, SOCIAL_GIFTS, LEADERBOARD, WEEKLY_DRAW, LAUNCH, INVITE_FRIENDS,
                FACEBOOK_CONNECT, FACEBOOK_PAGE_LIKE,LUCKY_WHEEL,PLAY_LIVE_TUTORIAL,HOURLY_BONUS_TUTORIAL,
                OFFER,VIP_INVITE,BUY_DIALOG,SOCIAL_DIALOG,USER_PROFILE, ONLINE_FRIENDS, PLAY_LIVE,ROULETTE_EXPLORE_STRATEGIES,  POKER_PLAY_LIVE_OMAHA,BJ_HEADSUP, REDEEM_COUPONS,
                INTERSTITIAL, OM_CHIPS_DIAMONDS, EMAIL_UNSUBSCRIBE,REVIEW_GAME, VIP_TUTORIAL, TOURNAMENT_TUTORIAL, OM_CAMPAIGN_ASSET,GTC,PROFILING,PROFILING_WITH_PUSH,AGE_VERIFICATION, LEAGUES_REWARD, PRODUCT_BUNDLE, EXPLORE_TABLES,LOCAL_NOTHING_TO_DO};
    }

    /**
     * Scans all constants for a matching id. An unmatched value resolves to NONE, including the -1
     * that getFromString returns for an unknown keyword.
     */
    public static Popup fromId(int i) {
        for (Popup t : Popup.values()) {
            if (i == t.getId()) {
                return t;
            }
        }
        return NONE;
    }

    /**
     * Starts from the localized description_title resource and appends an English suffix for the
     * thirteen keyword popups. Any other id returns the title alone; for example, 1 (DAILY_BONUS)
     * gets no suffix. The argument is a raw id compared with getId(), not a constant.
     */
    public static String getDescription(int i)
    {
        String description = CommonApplication.getInstance().getString(R.string.description_title);
        if (i == Popup.SCRATCH.getId())
            description = description + " - Scratch n Match, Scratch tickets and win free chips";
        else if (i == Popup.SOCIAL_GIFTS.getId())
            description = description + " - Social Gifts, invite friends and earn free chips";
        else if (i == Popup.LEADERBOARD.getId())
            description = description + " - Leaderboards, compete against the best and win big prizes";
        else if (i == Popup.LUCKY_WHEEL.getId())
            description = description + " - Lucky Scratch, spin and win free chips";
        else if (i == Popup.BUY_DIALOG.getId())
            description = description + " - Buy now and win extra chips";
        else if (i == Popup.OFFER.getId())
            description = description + " - Amazing offers";
        else if (i == Popup.SOCIAL_DIALOG.getId())
            description = description + " - Send messages to your friends, invite friends and earn chips";
        else if (i == Popup.USER_PROFILE.getId())
            description = description + " - Build your Avatar, choose your Hero";
        else if (i == Popup.PLAY_LIVE.getId())
            description = description + " - Play Live";
        else if (i == Popup.ROULETTE_EXPLORE_STRATEGIES.getId())
            description = description + " - Roulette Strategies, choose the best strategies and Win More ";
        else if (i == Popup.POKER_PLAY_LIVE_OMAHA.getId())
            description = description + " - Omaha Hold’em, Play Omaha Poker";
        else if (i == Popup.BJ_HEADSUP.getId())
            description = description + " - Play Heads Up, beat the best and Win the Prize";
        else if (i == Popup.REDEEM_COUPONS.getId())
             description = description + " - Free coupons, redeem your code and earn free chips";

        return description;

    }

    /**
     * Matching ignores case because the input is upper-cased with Locale.ROOT before the exact
     * comparisons. For example, "Chips" becomes "CHIPS" and returns 15, the BUY_DIALOG id. An
     * unrecognised keyword returns -1, and a null argument throws NullPointerException at the
     * first toUpperCase call.
     */
    public static int getFromString(String s)
    {
        s = s.toUpperCase(Locale.ROOT);
        if (s.toUpperCase().compareTo("SCRATCH") == 0)
            return Popup.SCRATCH.getId();
        else if (s.toUpperCase().compareTo("GIFTS") == 0)
            return Popup.SOCIAL_GIFTS.getId();
        else if (s.toUpperCase().compareTo("LEADERBOARD") == 0)
            return Popup.LEADERBOARD.getId();
        else if (s.toUpperCase().compareTo("LUCKYWHEEL") == 0)
            return Popup.LUCKY_WHEEL.getId();
        else if (s.toUpperCase().compareTo("CHIPS") == 0)
            return Popup.BUY_DIALOG.getId();
        else if (s.toUpperCase().compareTo("OFFER") == 0)
            return Popup.OFFER.getId();
        else if (s.toUpperCase().compareTo("SOCIAL") == 0)
            return Popup.SOCIAL_DIALOG.getId();
        else if (s.toUpperCase().compareTo("PROFILE") == 0)
            return Popup.USER_PROFILE.getId();
        else if (s.toUpperCase().compareTo("PLAYLIVE") == 0)
            return Popup.PLAY_LIVE.getId();
        else if (s.toUpperCase().compareTo("STRATEGIES") == 0)
            return Popup.ROULETTE_EXPLORE_STRATEGIES.getId();
        else if (s.toUpperCase().compareTo("PLAYOMAHA") == 0)
            return Popup.POKER_PLAY_LIVE_OMAHA.getId();
        else if (s.toUpperCase().compareTo("HEADSUP") == 0)
            return Popup.BJ_HEADSUP.getId();
        else if (s.toUpperCase().compareTo("COUPONS") == 0)
            return Popup.REDEEM_COUPONS.getId();

        return -1;
    }

    /**
     * Inverse of getFromString over the same thirteen ids, so
     * getIdToString(getFromString("chips")) is "chips". Ids without a keyword, such as NONE's 0 or
     * 9999, return null.
     */
    public static String getIdToString(int i)
    {
        if (i == Popup.SCRATCH.getId())
            return "scratch";
        else if (i == Popup.SOCIAL_GIFTS.getId())
                return "gifts";
        else if (i == Popup.LEADERBOARD.getId())
                 return "leaderboard";
        else if (i == Popup.LUCKY_WHEEL.getId())
                return "luckywheel";
        else if (i == Popup.BUY_DIALOG.getId())
                return "chips";
        else if (i == Popup.SOCIAL_DIALOG.getId())
                return "social";
        else if (i == Popup.USER_PROFILE.getId())
                return "profile";
        else if (i == Popup.OFFER.getId())
                return "offer";
        else if (i == Popup.PLAY_LIVE.getId())
                return "playlive";
        else if (i == Popup.ROULETTE_EXPLORE_STRATEGIES.getId())
            return "strategies";
        else if (i == Popup.POKER_PLAY_LIVE_OMAHA.getId())
            return "playomaha";
        else if (i == Popup.BJ_HEADSUP.getId())
            return "headsup";
        else if (i == Popup.REDEEM_COUPONS.getId())
            return "coupons";

        return null;
    }

    /**
     * Builds a deep link. Protocol 0 selects the popup_web_url resource as the prefix, and any
     * other value selects popup_app_uri. The keyword from the getIdToString table is then appended
     * with nothing in between, so any separator has to be part of the resource value. For protocol
     * 0 and id 2, the result parses that prefix plus "scratch". An id without a keyword returns
     * null before any parsing.
     */
    public static Uri getWEBURLorAPPURI(int protocol, int i)
    {
        String description = "";
        if( protocol == 0)
            description = CommonApplication.getInstance().getString(R.string.popup_web_url);
        else
            description = CommonApplication.getInstance().getString(R.string.popup_app_uri);

        if (i == Popup.SCRATCH.getId())
            description = description + "scratch";
        else if (i == Popup.SOCIAL_GIFTS.getId())
            description = description + "gifts";
        else if (i == Popup.LEADERBOARD.getId())
            description = description + "leaderboard";
        else if (i == Popup.LUCKY_WHEEL.getId())
            description = description + "luckywheel";
        else if (i == Popup.BUY_DIALOG.getId())
            description = description + "chips";
        else if (i == Popup.SOCIAL_DIALOG.getId())
            description = description + "social";
        else if (i == Popup.USER_PROFILE.getId())
            description = description + "profile";
        else if (i == Popup.OFFER.getId())
            description = description + "offer";
        else if (i == Popup.PLAY_LIVE.getId())
            description = description + "playlive";
        else if (i == Popup.ROULETTE_EXPLORE_STRATEGIES.getId())
            description = description + "strategies";
        else if (i == Popup.POKER_PLAY_LIVE_OMAHA.getId())
            description = description + "playomaha";
        else if (i == Popup.BJ_HEADSUP.getId())
            description = description + "headsup";
        else if (i == Popup.REDEEM_COUPONS.getId())
            description = description + "coupons";
        else
            return null;

        return Uri.parse(description);
    }
}
