/*
 * Holds the platform's main answer for a signed-in user: result code, access code and identity,
 * chip and diamond balances, level and loyalty, bonus timers, store offers and the game server
 * list. Gson fills the public fields by name. A field missing from the JSON keeps its Java default
 * (0, false or null), so the nested objects and the list can be null. MainResponseCode turns the
 * raw code into a constant.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.OnOrOffStatus;
import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class MainResponse {
    /**
     * Raw result code for MainResponseCode.valueOf(int); it is 0 when the JSON lacks it, and 0
     * maps to UNRECOGNIZED.
     */
    public int code;
    public String access_code;
    public long general_uid;
    public String name;
    public long chips;
    public long diamonds;
    public int level;
    public int user_type_int;
    public int loyaltyLevel;
    public int gold_member;
    public boolean acceptedGtc;
    public boolean acceptedProfiling;
    public long minBuyIn;
    public long scratch_max_win;
    public long lucky_wheel_balance;
    public long lucky_wheel_cost_for_spinning;
    public long hourly_bonus_next_global_time;
    public int hourly_bonus_row_claims;
    public long daily_bonus_next_global_time;
    public DailyBonusStatusResponse daily_bonus_status;
    public long offline_instant_offer_interval;
    public CheckoutPricePointResponse offline_instant_offer_chips_google;
    public CheckoutPricePointResponse offline_instant_offer_chips_amazon;
    public CheckoutPricePointResponse instant_offer_google;
    public CheckoutPricePointResponse instant_offer_amazon;
    public BundlePricePointResponse productBundleOffer;
    public int reward_chips_invite_friend;
    public int reward_chips_operator_invite_friend;
    public int feedfm_enabled;
    public int feedfm_privilege;
    /**
     * Gson matches this by constant name, OFF or ON, and leaves null for a name it does not know.
     */
    public OnOrOffStatus ads_status;
    public int eligible_for_interstitial;
    public int show_popup;
    public List<GameServerResponse> game_servers;

    /**
     * valueOf(int) overloads the valueOf(String) every enum gets, which still looks a constant up
     * by its name, so valueOf(200) and valueOf("SUCCESS") both give SUCCESS.
     */
    public enum MainResponseCode {
        SUCCESS,
        AUTHENTICATION_FAILED,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static MainResponseCode valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 102:
                    return AUTHENTICATION_FAILED;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
