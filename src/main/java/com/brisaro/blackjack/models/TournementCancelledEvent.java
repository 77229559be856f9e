/*
 * Buckets a tournament cancellation time into one of three analytics events at 10 000 and 25 000,
 * with both bounds inclusive. So 10 000 gives TR_CANCELLED_LESS_10 and 12 000 gives
 * TR_CANCELLED_FROM_10_TO_25.
 */
package com.brisaro.blackjack.models;

import com.brisaro.common.util.AnalyticsUtils;

public class TournementCancelledEvent {

    final long time;

    public TournementCancelledEvent(long time) {
        this.time = time;
    }

    public AnalyticsUtils.AnalyticsEvents analyticEvent() {

        if (time <= 10 * 1000) {
            return AnalyticsUtils.AnalyticsEvents.TR_CANCELLED_LESS_10;
        } else if (time <= 25 * 1000) {
            return AnalyticsUtils.AnalyticsEvents.TR_CANCELLED_FROM_10_TO_25;
        } else {
            return AnalyticsUtils.AnalyticsEvents.TR_CANCELLED_OVER_25;
        }
    }
}
