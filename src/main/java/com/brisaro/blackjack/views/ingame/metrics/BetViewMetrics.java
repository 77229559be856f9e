/*
 * Derives insets from screen height, truncated to int. Small and medium are 10% and large and
 * larger are 20%; for example, a height of 720 gives 72 and 144.
 */
package com.brisaro.blackjack.views.ingame.metrics;

import android.content.Context;

public class BetViewMetrics extends Metrics {
    public BetViewMetrics(Context context) {
        super(context);
    }

    public int smallInset() {
        return (int) (height * 0.1);
    }

    public int mediumInset() {
        return (int) (height * 0.1);
    }

    public int largeInset() {
        return (int) (height * 0.2);
    }

    public int largerInset() {
        return (int) (height * 0.2);
    }

}
