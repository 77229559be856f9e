/*
 * Sends game events to Firebase Analytics, forwards a chosen subset to the Facebook app-events
 * logger, and also sends level milestones to Adjust. initialize must run first: it leaves
 * analyticsEnabled false on debuggable builds or when Firebase fails to start, and most trackers
 * return early in that case. Static fields remember the last seen chips, level, milestone and
 * out-of-credits state, so updateUserProperties, trackChipsDelta, trackLevelMilestone and
 * checkOutOfCredits send only on a change. Some events are sent once only: the Facebook copies of
 * PLAY and SIT, and the sign-up. Each is guarded by a boolean preference that stays set after the
 * first send.
 */
package com.brisaro.common.util;

import android.content.Context;
import android.os.Bundle;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

import static com.brisaro.common.util.AnalyticsUtils.AnalyticsEvents.*;

public abstract class AnalyticsUtils {

   /**
    * Set only by initialize and false by default, so on debuggable builds every method that checks
    * it does nothing.
    */
   public static boolean analyticsEnabled;
   /**
    * Turns on the debug Log lines in each tracker; if it is set before initialize, it also turns
    * on the Facebook SDK's app-event logging.
    */
   public static boolean debugEnabled = false;
   public static String logTag = AnalyticsUtils.class.getSimpleName();

   /**
    * Null until initialize gets past its Firebase call; facebookLogger below is null until
    * Facebook setup runs after it.
    */
   public static FirebaseAnalytics firebaseAnalytics;
   public static AppEventsLogger facebookLogger;

   /**
    * Chips value last sent as "score" by updateUserProperties; starting at 0 makes the first
    * nonzero balance count as a change.
    */
   public static long lastScore = 0;
   /**
    * -1 means not yet seeded: trackChipsDelta stores the first balance it sees and sends no delta
    * for that reading.
    */
   public static long lastChipsBalance = -1;
   public static long lastLevel = 0;
   /**
    * Level last passed to trackLevelMilestone, so a repeated call with the same milestone level
    * sends nothing.
    */
   public static long lastLevelReached = 0;
   /**
    * True while chips are below the minimum buy-in, so OUT_OF_CREDITS is sent once each time the
    * balance drops below it and not on every check.
    */
   public static boolean outOfCredits = false;

   /**
    * Returns at once on debuggable builds, leaving both loggers null. The flag is set true before
    * the Firebase call so that an exception can reset it, and the Facebook logger is created only
    * after Firebase succeeds.
    */
   public static void initialize(Context context) {
      if (CommonApplication.getInstance().debuggable)
         return;
      try {
         analyticsEnabled = true;
         firebaseAnalytics = FirebaseAnalytics.getInstance(context);
      } catch (Exception e) {
         analyticsEnabled = false;
         CommonApplication.getInstance().logException(e);
      }
      if (analyticsEnabled) {
         Log.i(logTag, "isAnalyticsEnabled: " + analyticsEnabled);
      }

      if (analyticsEnabled) {
         // The SDK is initialized only once, but a new logger is created on every call that gets
         // this far.
         if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
         }
         facebookLogger = AppEventsLogger.newLogger(context);
      }
      // Runs whether or not analytics was enabled above, so it can take effect even on a
      // debuggable build.
      if (AnalyticsUtils.debugEnabled) {
         FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
         FacebookSdk.setIsDebugEnabled(true);
      }
   }

   /**
    * Sends the change in the main response's chips since the last reading. Example: a stored 1000
    * and a current 750 send balance 750 and delta -250, both to Firebase as CHIPS_DELTA and to
    * Facebook as the spent-credits event with -250 as its value; the stored balance then becomes
    * 750. It has no analyticsEnabled check of its own; updateUserProperties calls it only after
    * passing that check.
    */
   public static void trackChipsDelta() {
      if (CommonApplication.getInstance().getMainResponse() != null) {
         if (lastChipsBalance == -1) {
            lastChipsBalance = CommonApplication.getInstance().getMainResponse().chips;
         }
         if (lastChipsBalance != CommonApplication.getInstance().getMainResponse().chips) {
            {
               Bundle b = new Bundle();
               b.putLong("balance", CommonApplication.getInstance().getMainResponse().chips);
               // The delta must be computed before lastChipsBalance is overwritten on the next
               // lines, or it would always be zero.
               final long diffBalance = CommonApplication.getInstance().getMainResponse().chips - lastChipsBalance;
               b.putLong("delta", diffBalance);
               lastChipsBalance = CommonApplication.getInstance().getMainResponse().chips;
               firebaseAnalytics.logEvent(CHIPS_DELTA.toLC(), b);
               facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, diffBalance, b);
               if (debugEnabled) {
                  Log.d(logTag, "chipsDelta: " + b.toString());
               }
            }
         }
      }
   }

   /**
    * Logs every event to Firebase with an empty bundle before any other check, so Firebase sees
    * each occurrence. Only the seven events listed below are also sent to Facebook, and for PLAY
    * and SIT only on the first call ever.
    */
   public static void trackEvent(AnalyticsEvents event) {
      if (!analyticsEnabled) return;
      {
         Bundle b = new Bundle();
         firebaseAnalytics.logEvent(event.toLC(), b);
         // PLAY and SIT are only forwarded the first time they happen
         if (event == PLAY) {
            // Once the preference is set, this early return also skips the debug log at the end.
            if (CommonApplication.getInstance().getBooleanPref(R.string.pref_play_tracked, false)) return;
            CommonApplication.getInstance().setBooleanPref(R.string.pref_play_tracked, true);
         }
         if (event == SIT) {
            if (CommonApplication.getInstance().getBooleanPref(R.string.pref_sit_tracked, false)) return;
            CommonApplication.getInstance().setBooleanPref(R.string.pref_sit_tracked, true);
         }
         if (event == PLAY || event == SIT || event
               == ADD_FRIEND || event == PURCHASE_CANCELLED || event == PUSH_NOTIFICATIONS_DEACTIVATED
               || event == EXPLORE_TABLES || event == EXPLORE_TOURNAMENTS) {
            facebookLogger.logEvent(event.toLC(), new Bundle());
         }
      }
      if (debugEnabled) {
         Log.d(logTag, "customEvent: " + event);
      }
   }

   /**
    * Sends the waiting time under the key "delay"; the caller chooses the event constant, so the
    * value is not checked against any range.
    */
   public static void trackTournamentTimeEvent(AnalyticsEvents event, long seconds) {
      if (!analyticsEnabled) return;
      {//firebase
         Bundle b = new Bundle();
         b.putLong("delay", seconds);

         firebaseAnalytics.logEvent(event.toLC(), b);
         if (debugEnabled) {
            Log.d(logTag, "customEventBjTournamentTime: " + event + " / " + b.toString());
         }
      }
   }

   /**
    * Sends the reward amount to Firebase; only the daily and hourly bonus claims also reach
    * Facebook, with the same bundle.
    */
   public static void trackChipsRewardEvent(AnalyticsEvents event, long referenceValue) {
      if (!analyticsEnabled) return;

      {
         Bundle b = new Bundle();
         b.putLong("chips_reward", referenceValue);
         firebaseAnalytics.logEvent(event.toLC(), b);
         if (debugEnabled) {
            Log.d(logTag, "customEventChipsReward: " + event + " / " + b.toString());
         }
         if (event == CLAIM_DAILY_BONUS || event == CLAIM_HOURLY_BONUS) {
            facebookLogger.logEvent(event.toLC(), b);
         }
      }
   }

   /**
    * Amounts of zero or less are left out, so the bundle may be empty. Example: wonChips 500 and
    * wonDiamonds 0 send only "chips": 500.
    */
   public static void trackCouponClaim(AnalyticsEvents event, CouponRedemptionResponse response) {
      if (!analyticsEnabled) return;
      {//firebase
         Bundle b = new Bundle();
         if (response.wonChips > 0) b.putLong("chips", response.wonChips);
         if (response.wonDiamonds > 0) b.putLong("diamonds", response.wonDiamonds);
         firebaseAnalytics.logEvent(event.toLC(), b);
         if (debugEnabled) {
            Log.d(logTag, "customEventClaimCoupon: " + event);
         }
      }
   }

   /**
    * Sends the diamond amount under "diamonds_consumed" with the caller's event name; only
    * Firebase gets it.
    */
   public static void trackDiamondsConsumed(AnalyticsEvents event, long diamondsSpent) {
      if (!analyticsEnabled) return;

      {//firebase
         Bundle b = new Bundle();
         b.putLong("diamonds_consumed", diamondsSpent);

         firebaseAnalytics.logEvent(event.toLC(), b);
         if (debugEnabled) {
            Log.d(logTag, "customEventDiamondsConsumed: " + event  + " / " + b.toString());
         }
      }
   }

   /**
    * REVIEW_APP always carries the star count; REVIEW_GOTO_MARKET is sent as well, with an empty
    * bundle, only when gotoPlay is true.
    */
   public static void trackReviewDialog(int stars, boolean gotoPlay) {
      if (!analyticsEnabled) return;

      {//firebase
         Bundle b = new Bundle();
         b.putInt("user_stars", stars);

         firebaseAnalytics.logEvent(REVIEW_APP.toLC(), b);
         if (gotoPlay) {
            firebaseAnalytics.logEvent(REVIEW_GOTO_MARKET.toLC(), new Bundle());
         }
         if (debugEnabled) {
            Log.d(logTag, "customEventUserReviewDialog: stars: " + stars + " gotoPlay: " + gotoPlay);
         }
      }
   }

   /**
    * The virtual-good type is read only for CHIPS_DIAMONDS rewards; for any other reward type that
    * argument is never touched.
    */
   public static void trackVideoReward(AnalyticsEvents event, PopupItemType type, long referenceValue, VirtualGoodType virtualGoodMetadataType) {
      if (!analyticsEnabled) return;

      {//firebase
         Bundle b = new Bundle();
         b.putString("reward_type", type.toString());
         if (type == PopupItemType.CHIPS_DIAMONDS) {
            b.putString("virtualGoodType", virtualGoodMetadataType.toString());
         }
         b.putLong("reward", referenceValue);

         firebaseAnalytics.logEvent(event.toLC(), b);
         if (debugEnabled) {
            Log.d(logTag, "customEventVideoReward: " + event + " / " + b.toString());
         }
      }
   }

   /**
    * Firebase gets PURCHASE_STARTED, and Facebook gets the added-to-cart event with item.price as
    * its value. Both use the same bundle, whose keys follow Facebook's fb_content naming.
    */
   public static void trackPurchaseStarted(CheckoutPricePointResponse item) {
      if (!analyticsEnabled) return;

      {
         Bundle b = new Bundle();
         b.putString("fb_content_id", item.mixed_price_point_id);
         b.putString("fb_content_type", item.virtual_good_type.toString());
         firebaseAnalytics.logEvent(PURCHASE_STARTED.toLC(), b);

         facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, item.price, b);

         if (debugEnabled) {
            Log.d(logTag, "customPurchaseStarted: " + b.toString());
         }
      }
   }

   /**
    * Same as trackPurchaseStarted but with only an item id: there is no content type in the bundle
    * and no value on the Facebook event.
    */
   public static void trackPurchaseStartedById(String itemId) {
      if (!analyticsEnabled) return;

      {
         Bundle b = new Bundle();
         b.putString("fb_content_id", itemId);
         firebaseAnalytics.logEvent(PURCHASE_STARTED.toLC(), b);

         facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, b);

         if (debugEnabled) {
            Log.d(logTag, "customPurchaseStarted: " + itemId + " / " + b.toString());
         }
      }
   }

   /**
    * Firebase gets its standard LEVEL_UP event with the level as a long; Facebook gets the
    * achieved-level event with the level cast to int under "fb_level".
    */
   public static void trackLevelUp(long newLevel) {
      if (!analyticsEnabled) return;
      //firebase
      {
         Bundle b = new Bundle();
         b.putLong("level", newLevel);

         firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, b);
         if (debugEnabled) {
            Log.d(logTag, "levelUpEvent LEVEL_UP ingame!: " + newLevel + " / " + b.toString());
         }
      }

      //facebook
      {
         Bundle b = new Bundle();
         b.putInt("fb_level", (int) newLevel);
         facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, b);

      }
   }

   /**
    * Ignores levels above 21 and sends only at exactly 2, 5, 10 or 20 when that level differs from
    * lastLevelReached. Each milestone goes to Firebase through trackEvent, to Facebook directly
    * (trackEvent does not forward REACH events, so Facebook gets it once), and to Adjust when a
    * token exists. Example: calls with 1, 2, 2 send REACH_L2 only on the first call with 2.
    */
   public static void trackLevelMilestone(long newLevel) {
      if (!analyticsEnabled || newLevel > 21) return;

      if (lastLevelReached != newLevel && newLevel == 2) {
         trackEvent(REACH_L2);
         Log.i(logTag, "levelUp_2_5_10_20_Event: " + newLevel);
         facebookLogger.logEvent(REACH_L2.toLC(), new Bundle());

         // A token of zero or one character, including the empty default from getValue, skips the
         // Adjust event.
         if (AdjustIOEvent.REACH_L2.getValue().length() > 1) {
            AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.REACH_L2.getValue());
            Adjust.trackEvent(adjustEvent);
         }

      } else if (lastLevelReached != newLevel && newLevel == 5) {
         trackEvent(REACH_L5);
         Log.i(logTag, "levelUp_2_5_10_20_Event: " + newLevel);
         facebookLogger.logEvent(REACH_L5.toLC(), new Bundle());

         if (AdjustIOEvent.REACH_L5.getValue().length() > 1) {
            AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.REACH_L5.getValue());
            Adjust.trackEvent(adjustEvent);
         }

      } else if (lastLevelReached != newLevel && newLevel == 10) {
         trackEvent(REACH_L10);
         Log.i(logTag, "levelUp_2_5_10_20_Event: " + newLevel);
         facebookLogger.logEvent(REACH_L10.toLC(), new Bundle());

         if (AdjustIOEvent.REACH_L10.getValue().length() > 1) {
            AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.REACH_L10.getValue());
            Adjust.trackEvent(adjustEvent);
         }

      } else if (lastLevelReached != newLevel && newLevel == 20) {
         trackEvent(REACH_L20);
         Log.i(logTag, "levelUp_2_5_10_20_Event: " + newLevel);
         facebookLogger.logEvent(REACH_L20.toLC(), new Bundle());

         if (AdjustIOEvent.REACH_L20.getValue().length() > 1) {
            AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.REACH_L20.getValue());
            Adjust.trackEvent(adjustEvent);
         }

      }

      // Updated on every call that passes the early return, milestone or not; levels above 21
      // leave it unchanged.
      lastLevelReached = newLevel;
   }

   /**
    * Example with a minimum buy-in of 100: chips of 80 send OUT_OF_CREDITS, then 60 sends nothing,
    * 150 clears the flag, and 90 sends it again. It has no analyticsEnabled check of its own.
    */
   public static void checkOutOfCredits() {
      if (CommonApplication.getInstance().getMainResponse() != null) {

         if (CommonApplication.getInstance().getMainResponse().chips < CommonApplication.getInstance().getMainResponse().minBuyIn) {
            if (!outOfCredits) {
               firebaseAnalytics.logEvent(OUT_OF_CREDITS.toLC(), new Bundle());
               facebookLogger.logEvent(OUT_OF_CREDITS.toLC(), new Bundle());
               outOfCredits = true;
               if (debugEnabled) {
                  Log.d(logTag, "minBuyInCheck  user has less than the minBuyIn! --> OUT_OF_CREDITS");
               }
            }
         } else if (CommonApplication.getInstance().getMainResponse().chips >= CommonApplication.getInstance().getMainResponse().minBuyIn) {
            outOfCredits = false;
         }

      }
   }

   /**
    * Writes the id to the Crashlytics log, then logs a Firebase event whose name embeds the id,
    * for example 42 gives "segment_42". The debug line prints the SEGMENT_ID name, not the name
    * actually logged.
    */
   public static void trackSegment(final long id) {
      if (!analyticsEnabled) return;

      {//firebase
         FirebaseCrashlytics.getInstance().log(String.valueOf(id));

         Bundle b = new Bundle();
         b.putLong("segment_id", id);

         // guid is compared with null, so the null check must come first; otherwise unboxing it
         // for the "> 0" test would throw. Ids of zero or less are left out of the bundle.
         if(CommonApplication.getInstance().getLoginResponse().guid != null && CommonApplication.getInstance().getLoginResponse().guid > 0)
            b.putLong("general_uid", CommonApplication.getInstance().getLoginResponse().guid);

         firebaseAnalytics.logEvent("segment_" + id, b);
         if (debugEnabled) {
            Log.d(logTag, "segmentIdEvent: " + SEGMENT_ID.toLC() + " / " + b.toString());
         }
      }
   }

   /**
    * Runs once only: the preference is set before logging, so every later call returns at the
    * guard. It logs Firebase's standard SIGN_UP with the method and sets the Firebase user id to
    * uid.
    */
   public static void trackSignUp(String uid, String method) {
      if (!analyticsEnabled) return;

      {//user properties
         if (CommonApplication.getInstance().getBooleanPref(R.string.pref_sign_up_tracked, false)) return;
         CommonApplication.getInstance().setBooleanPref(R.string.pref_sign_up_tracked, true);

         Bundle b = new Bundle();
         b.putString("method", method);
         firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, b);
         firebaseAnalytics.setUserId(uid);
         if (debugEnabled) {
            Log.d(logTag, "setUserIdAndSignUp: " + method);
         }
      }
   }

   /**
    * Uses Firebase's "spend_virtual_currency" event with the item's lowercased name, the currency
    * "diamonds" and the amount. Only the lucky wheel and scratch card items also go to Facebook,
    * under the item's own name.
    */
   public static void trackVirtualCurrencySpent(AnalyticsEvents item, long diamondsSpent) {
      if (!analyticsEnabled) return;

      {
         Bundle b = new Bundle();
         b.putString("item_name", item.toLC());
         b.putString("virtual_currency_name", "diamonds");
         b.putLong("value", diamondsSpent);
         firebaseAnalytics.logEvent("spend_virtual_currency", b);
         if (debugEnabled) {
            Log.d(logTag, "spentDiamondsEvent: " + diamondsSpent + " / " + b.toString());
         }
         if (item == LUCKY_WHEEL_SPIN || item == SCRATCH_CARD) {
            facebookLogger.logEvent(item.toLC(), b);
         }
      }
   }

   /**
    * Compares chips and level with the last values sent and puts only the changed ones into a
    * single "post_score" bundle. Example: chips going from 500 to 700 at the same level send just
    * "score": 700. A level change also triggers trackLevelMilestone. With no main response nothing
    * runs at all.
    */
   public static void updateUserProperties() {
      if (!analyticsEnabled) return;
      if (CommonApplication.getInstance().getMainResponse() != null) {

         Bundle b = new Bundle();
         boolean changed = false;

         if (lastScore != CommonApplication.getInstance().getMainResponse().chips) {
            changed = true;
            b.putLong("score", CommonApplication.getInstance().getMainResponse().chips);
            lastScore = CommonApplication.getInstance().getMainResponse().chips;
         }
         if (lastLevel != CommonApplication.getInstance().getMainResponse().level) {
            changed = true;
            b.putLong("level", CommonApplication.getInstance().getMainResponse().level);
            lastLevel = CommonApplication.getInstance().getMainResponse().level;

            // lastLevel is updated first, so the milestone check receives the new level.
            AnalyticsUtils.trackLevelMilestone(lastLevel);
         }

         if (changed) {
            firebaseAnalytics.logEvent("post_score", b);
         }
         if (changed && debugEnabled) {
            Log.d(logTag, "updateUserProperties: " + b.toString());
         }

         //additional tracks
         AnalyticsUtils.trackChipsDelta();

         // The chips-delta and out-of-credits checks run on every call that has a main response,
         // even when nothing above changed, because each keeps its own last-seen state.
         checkOutOfCredits();

      }
   }


   /**
    * A Firebase event with its own name and parameters, when analytics is on.
    */
   public static void logEvent(String name, Bundle params) {
      if (analyticsEnabled) firebaseAnalytics.logEvent(name, params);
   }

   /**
    * Event names are the constant names in lowercase, so mixed-case constants such as SL_Start are
    * sent as "sl_start".
    */
   public enum AnalyticsEvents {

      PLAY, SIT, FACEBOOK_UPGRADE, FACEBOOK_DOWNGRADE, LEADERBOARDS_OPEN, GIFTS_OPEN, SOCIAL_OPEN, EXPLORE_TABLES, EXPLORE_TOURNAMENTS, ADD_FRIEND, RADIO_PLAY, RADIO_PAUSE,
      CLAIM_COUPON, CLAIM_HOURLY_BONUS, CLAIM_DAILY_BONUS, LUCKY_WHEEL_SPIN, SCRATCH_CARD,
      AVATAR_SELECTED, AVATAR_BUILDER_SAVE, VIRTUAL_GIFT_SENT, ROULETTE_STRATEGY_PURCHASED,
      LEVEL_UP, SEND_GIFTS_REWARD, COLLECT_GIFTS_REWARD, OFFERWALL_REWARD, VIDEO_REWARD, NETWORK_ERROR,
      PUSH_NOTIFICATIONS_ACTIVATED, PUSH_NOTIFICATIONS_DEACTIVATED, EMAIL_NEWSLETTER_ACTIVATED, EMAIL_NEWSLETTER_DEACTIVATED,
      CHIPS_DELTA, OUT_OF_CREDITS, REVIEW_APP, REVIEW_GOTO_MARKET,
      FRAME_METRICS, BUNDLE_OFFER_SHOW_TICKETS, SEGMENT_ID, REACH_L2, REACH_L5, REACH_L10, REACH_L20, SIT_CLASSIC_BJ,
      TOURNAMENT_REWARDED_VIDEO, TR_SEARCH_STARTED, TR_STARTED_LESS_25, TR_STARTED_FROM_25_TO_45, TR_STARTED_OVER_45,
      TR_CANCELLED_LESS_10, TR_CANCELLED_FROM_10_TO_25, TR_CANCELLED_OVER_25, FIRST_PURCHASE, SECOND_PURCHASE, THIRD_PURCHASE,
      PURCHASE_STARTED, PURCHASE_COMPLETED, PURCHASE_CANCELLED,
      FEEDFM_USER_ELIGIBLE,FEEDFM_PLAY,FEEDFM_PAUSED,FEEDFM_CHANGE_TO_ROCK,FEEDFM_CHANGE_TO_TOP40,FEEDFM_CHANGE_TO_COUNTRY,FEEDFM_CHANGE_TO_HIPHOP,FEEDFM_CHANGE_TO_VEGAS,
      LEAGUES_LOBBY_OPEN_PANEL, LEAGUES_LOBBY_INFO, LEAGUES_LOBBY_REWARDS, LEAGUES_INGAME_AVAILABLE, LEAGUES_INGAME_OPEN, LEAGUES_INGAME_JOIN,
      LEAGUES_INGAME_JOIN_CONFIRM, LEAGUES_INGAME_CLOSE,
      SIDE_BET_BET, SIDE_BET_PP_MIN_BET, SIDE_BET_PP_MAX_BET,SL_Start,
      SL_StartFail,SL_BuyIn_500,SL_BuyIn_1000,SL_BuyIn_2000,SL_ReJoin_Game,SL_Opp_Found_INLT_10,SL_Opp_Found_INMT_10,
      SL_Moves_to_Finish,SL_Cancel_Game_BF,SL_Exit_Game_Normal, SL_Rebuy_Press,SL_Rebuy_Success,
      PT_Book_Table,PT_Extend_Table,PT_Join_Table;



      /**
       * Builds a new array on each call, listing the constants in declaration order.
       */
      public static AnalyticsEvents[] all() {
         return new AnalyticsEvents[]{PLAY, SIT, FACEBOOK_UPGRADE, FACEBOOK_DOWNGRADE, LEADERBOARDS_OPEN, GIFTS_OPEN, SOCIAL_OPEN, EXPLORE_TABLES, EXPLORE_TOURNAMENTS, ADD_FRIEND, RADIO_PLAY, RADIO_PAUSE,
                 CLAIM_COUPON, CLAIM_HOURLY_BONUS, CLAIM_DAILY_BONUS, LUCKY_WHEEL_SPIN, SCRATCH_CARD,
                 AVATAR_SELECTED, AVATAR_BUILDER_SAVE, VIRTUAL_GIFT_SENT, ROULETTE_STRATEGY_PURCHASED,
                 LEVEL_UP, SEND_GIFTS_REWARD, COLLECT_GIFTS_REWARD, OFFERWALL_REWARD, VIDEO_REWARD, NETWORK_ERROR,
                 PUSH_NOTIFICATIONS_ACTIVATED, PUSH_NOTIFICATIONS_DEACTIVATED, EMAIL_NEWSLETTER_ACTIVATED, EMAIL_NEWSLETTER_DEACTIVATED,
                 CHIPS_DELTA, OUT_OF_CREDITS, REVIEW_APP, REVIEW_GOTO_MARKET,
                 FRAME_METRICS, BUNDLE_OFFER_SHOW_TICKETS, SEGMENT_ID, REACH_L2, REACH_L5, REACH_L10, REACH_L20, SIT_CLASSIC_BJ,
                 TOURNAMENT_REWARDED_VIDEO, TR_SEARCH_STARTED, TR_STARTED_LESS_25, TR_STARTED_FROM_25_TO_45, TR_STARTED_OVER_45,
                 TR_CANCELLED_LESS_10, TR_CANCELLED_FROM_10_TO_25, TR_CANCELLED_OVER_25, FIRST_PURCHASE, SECOND_PURCHASE,THIRD_PURCHASE,
                 PURCHASE_STARTED, PURCHASE_COMPLETED, PURCHASE_CANCELLED,
                 FEEDFM_USER_ELIGIBLE,FEEDFM_PLAY,FEEDFM_PAUSED,FEEDFM_CHANGE_TO_ROCK,FEEDFM_CHANGE_TO_TOP40,FEEDFM_CHANGE_TO_COUNTRY,FEEDFM_CHANGE_TO_HIPHOP,FEEDFM_CHANGE_TO_VEGAS,
                 LEAGUES_LOBBY_OPEN_PANEL, LEAGUES_LOBBY_INFO, LEAGUES_LOBBY_REWARDS, LEAGUES_INGAME_AVAILABLE, LEAGUES_INGAME_OPEN, LEAGUES_INGAME_JOIN,
                 LEAGUES_INGAME_JOIN_CONFIRM, LEAGUES_INGAME_CLOSE,
                 SIDE_BET_BET, SIDE_BET_PP_MIN_BET, SIDE_BET_PP_MAX_BET,SL_Start,
                 SL_StartFail,SL_BuyIn_500,SL_BuyIn_1000,SL_BuyIn_2000,SL_ReJoin_Game,SL_Opp_Found_INLT_10,SL_Opp_Found_INMT_10,
                 SL_Moves_to_Finish,SL_Cancel_Game_BF,SL_Exit_Game_Normal, SL_Rebuy_Press,SL_Rebuy_Success,
                 PT_Book_Table,PT_Extend_Table,PT_Join_Table
         };
      }

      public String toLC() {
         return name().toLowerCase(Locale.ROOT);
      }

   }

}
