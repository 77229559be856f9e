/*
 * Sizes a signal indicator. Its width is 2.9 times the dimension resource R.dimen.gen_5dp, read
 * once in the constructor, and its height is 91% of screen height. Bar heights, gap and spacing
 * come from screen height, and the overridable getters let a subclass change the size.
 */
package com.brisaro.blackjack.views.ingame.metrics;

import android.content.Context;

import eu.weldaria.games.R;

public class SignalViewMetrics extends Metrics {
    public float signalWidth;
    public float signalHeight;

    public SignalViewMetrics(Context context) {
        super(context);
        signalWidth = 2.9f * context.getResources().getDimension(R.dimen.gen_5dp);
        signalHeight = 0.91f * height;
    }

    public int getGap() {
        return (int) (0.055 * height);
    }

    public float getSignalWidth() {
        return signalWidth;
    }

    public float getSignalHeight() {
        return signalHeight;
    }

    public int[] getBarHeights() {
        // Builds a new array on each call, with bars decreasing in height: a height of 1000 gives
        // 52, 36, 20 and 4.
        int[] heights = new int[4];
        heights[0] = (int) (0.052f * height);
        heights[1] = (int) (0.036f * height);
        heights[2] = (int) (0.020f * height);
        heights[3] = (int) (0.0045f * height);
        return heights;
    }

    public int getBarSpacing() {
        return (int) (height * 0.078);
    }
}
