/*
 * Sizes a seat as a square whose side is 30% of screen height, and derives the label and avatar
 * sizes from that side.
 */
package com.brisaro.blackjack.views.ingame.metrics;

import android.content.Context;

public class SeatMetrics extends Metrics {
    public SeatMetrics(Context context) {
        super(context);
    }

    /**
     * For example, a height of 1000 gives a seat of 300, a label of 198 by 105 and an avatar of
     * 180.
     */
    public int getLabelWidth() {
        return (int) (0.66f * getSeatWidth());
    }

    public int getLabelHeight() {
        return (int) (0.35 * getSeatHeight());
    }

    public float getCornerRadius() {
        // Unlike the label sizes, this radius is taken from the screen height, not the seat: 900
        // for a height of 1000.
        return 0.9f * height;
    }

    public int getSeatWidth() {
        return (int) (0.3 * height);
    }

    public int getSeatHeight() {
        return (int) (0.3 * height);
    }

    /**
     * Side of the square avatar picture: 60% of the seat, as the seat's top image.
     */
    public int getAvatarSize() {
        return (int) (0.6f * getSeatHeight());
    }
}
