/*
 * Adds a centre offset of half the screen width, halved in integer math, and a spacing of 3.5% of
 * the height.
 */
package com.brisaro.blackjack.views.ingame.metrics;

import android.content.Context;

public class DealerHandMetrics extends HandViewMetrics {
    public DealerHandMetrics(Context context) {
        super(context);
    }

    public float centerOffset() {
        return width / 2;
    }

    public float spacing() {
        return height * 0.035f;
    }

}
