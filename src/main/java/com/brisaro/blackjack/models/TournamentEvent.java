/*
 * Buckets a tournament start time into one of three analytics events at 25 000 and 45 000. Both
 * bounds are inclusive, so 25 000 maps to TR_STARTED_LESS_25 and 30 000 maps to
 * TR_STARTED_FROM_25_TO_45.
 */
package com.brisaro.blackjack.models;

import com.brisaro.common.util.AnalyticsUtils;

public class TournamentEvent {

    final long time;

    public TournamentEvent(long time) {
        this.time = time;
    }

    public AnalyticsUtils.AnalyticsEvents analyticEvent() {
        if (time <= 25 * 1000) {
            return AnalyticsUtils.AnalyticsEvents.TR_STARTED_LESS_25;
        } else if (time <= 45 * 1000) {
            return AnalyticsUtils.AnalyticsEvents.TR_STARTED_FROM_25_TO_45;
        } else {
            return AnalyticsUtils.AnalyticsEvents.TR_STARTED_OVER_45;
        }
    }
}
