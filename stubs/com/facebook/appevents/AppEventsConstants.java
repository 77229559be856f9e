// Stand-in for the Facebook SDK's app-event names (an analytics service, not rebuilt).
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "achieved_level";
    public static final String EVENT_NAME_ADDED_TO_CART = "added_to_cart";
    public static final String EVENT_NAME_SPENT_CREDITS = "spent_credits";
}
