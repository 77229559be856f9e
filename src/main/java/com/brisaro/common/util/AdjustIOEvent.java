/*
 * Maps each event constant to an Adjust event token read from the app's string resources through
 * the application singleton, so the tokens live in resources and not in code. AnalyticsUtils reads
 * a token twice per level milestone, once to test its length and once to build the Adjust event.
 * all() hands back every constant in declaration order.
 */
package com.brisaro.common.util;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

public enum AdjustIOEvent {
    REGISTER, ENTER_TABLE, ENTER_SELECT_THEME, PURCHASE, HAND_METER_PURCHASED_ONE_OFF, HAND_METER_PURCHASED_MONTHLY,
    SESSION, FIRST_PURCHASE, TEST, REACH_L1, REACH_L2, REACH_L5, REACH_L10, REACH_L20;

    /**
     * Builds a new array on each call, so a caller may change it without affecting other callers;
     * the order is the declaration order, the same as values().
     */
    public static AdjustIOEvent[] all() {
        return new AdjustIOEvent[]{REGISTER, ENTER_TABLE, ENTER_SELECT_THEME, PURCHASE, HAND_METER_PURCHASED_ONE_OFF, HAND_METER_PURCHASED_MONTHLY,
                SESSION, FIRST_PURCHASE, TEST, REACH_L1, REACH_L2, REACH_L5, REACH_L10, REACH_L20};
    }

    /**
     * Looks the token up in resources on every call and caches nothing, so the application
     * instance must already exist; each case reads a different string resource.
     */
    public String getValue() {
        String result;

        switch (this) {
            case REGISTER:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_register);
                break;
            case ENTER_TABLE:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_enter_table);
                break;
            case ENTER_SELECT_THEME:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_enter_select_theme);
                break;
            case PURCHASE:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_purchase);
                break;
            case HAND_METER_PURCHASED_ONE_OFF:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_hand_meter_purchased_one_off);
                break;
            case HAND_METER_PURCHASED_MONTHLY:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_hand_meter_purchased_monthly);
                break;
            case REACH_L1:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_reach_l1);
                break;
            case REACH_L2:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_reach_l2);
                break;
            case REACH_L5:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_reach_l5);
                break;
            case REACH_L10:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_reach_l10);
                break;
            case REACH_L20:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_reach_l20);
                break;
            case TEST:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_test);
                break;
            case SESSION:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_session);
                break;
            case FIRST_PURCHASE:
                result = CommonApplication.getInstance().getString(R.string.adjust_event_first_purchase);
                break;
            // Not reached while every constant has its own case; a constant added without a case
            // yields an empty string, which the length check in AnalyticsUtils treats as having no
            // token and skips.
            default:
                result = "";
        }
        return result;
    }
}
