/*
 * Holds only the screen width and height inherited from the base metrics.
 */
package com.brisaro.blackjack.views.ingame.metrics;

import android.content.Context;

public class BetButtonsMetrics extends Metrics {

    public BetButtonsMetrics(Context context) {
        super(context);
    }

}
