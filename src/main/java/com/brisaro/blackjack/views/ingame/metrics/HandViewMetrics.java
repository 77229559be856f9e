/*
 * Sizes cards from screen height and stores a fixed x and y offset, which the offset and anchor
 * getters both return.
 */
package com.brisaro.blackjack.views.ingame.metrics;

import android.content.Context;

public class HandViewMetrics extends Metrics {
    public final int offsetX, offsetY;

    /**
     * Note that the parameter order is y before x.
     */
    public HandViewMetrics(Context context, int offsetY, int offsetX) {
        super(context);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int getCardWidth() {
        // For example, a height of 1000 gives a card width of 190 (from 190.9) and a card height
        // of 158 (from 158.7).
        return (int) (height * 0.166 * 1.15);
    }

    public int getCardHeight() {
        return (int) (height * 0.138 * 1.15);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getAnchorX() {
        return offsetX;
    }

    public int getAnchorY() {
        return offsetY;
    }

    public HandViewMetrics(Context context) {
        this(context, 0, 0);
    }
}
