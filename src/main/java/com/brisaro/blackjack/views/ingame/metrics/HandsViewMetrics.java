/*
 * Derives a stack height of 60% and a step between hands of 55.3% of screen height, both truncated
 * to int.
 */
package com.brisaro.blackjack.views.ingame.metrics;

import android.content.Context;

public class HandsViewMetrics extends Metrics {
    public HandsViewMetrics(Context context) {
        super(context);
    }

    public int getStackHeight() {
        return (int) (0.6f * height);
    }

    public int getHandsStep() {
        return (int) (height * 0.553);
    }
}
