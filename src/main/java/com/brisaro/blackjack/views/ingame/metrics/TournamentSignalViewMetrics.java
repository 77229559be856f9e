/*
 * Overrides the signal size with the same resource-based width truncated to a whole number, and a
 * height of 6% of screen height. The parent's fields are still set, but these getters ignore them.
 */
package com.brisaro.blackjack.views.ingame.metrics;

import android.content.Context;

import eu.weldaria.games.R;

public class TournamentSignalViewMetrics extends SignalViewMetrics {
    public float tournamentWidth;
    public float tournamentHeight;

    public TournamentSignalViewMetrics(Context context) {
        super(context);
        // The int cast drops the fraction before the value is stored as a float.
        tournamentWidth = (int) ((2.9f * context.getResources().getDimension(R.dimen.gen_5dp)));
        tournamentHeight = height * 0.06f;
    }

    @Override
    public float getSignalWidth() {
        return tournamentWidth;
    }

    @Override
    public float getSignalHeight() {
        return tournamentHeight;
    }
}
