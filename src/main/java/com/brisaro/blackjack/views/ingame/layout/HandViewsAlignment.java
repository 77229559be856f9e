/*
 * Places hand boxes in bounds by order. Below the threshold, an order gets four points: two
 * stacked points, the bottom point and a fixed anchor. At the threshold it gets the bottom point.
 * Past the threshold it gets a single stacked point. The side and layout codes only matter to the
 * anchor, and every y is measured from the bottom of the bounds.
 */
package com.brisaro.blackjack.views.ingame.layout;

import android.graphics.PointF;
import android.graphics.Rect;

public class HandViewsAlignment {
    public final Rect bounds;
    public final int layout;
    public final int threshold;
    public final int side;

    public HandViewsAlignment(int side, Rect bounds, int threshold, int layout) {
        this.bounds = bounds;
        this.layout = layout;
        this.threshold = threshold;
        this.side = side;
    }

    public PointF[] positionsFor(Rect handBox, int order) {
        if (order < threshold) {
            // The temporary objects use thresholds order-2 and order-1, so each of them takes the
            // stacked branch. With a box 100 high, the first two points sit 60 and 30 above the
            // bottom point.
            return new PointF[]{
                    new HandViewsAlignment(side, bounds, order - 2, layout).positionsFor(handBox, order)[0],
                    new HandViewsAlignment(side, bounds, order - 1, layout).positionsFor(handBox, order)[0],
                    bottomPoint(handBox),
                    anchorPoint(handBox, order)};
        }
        if (order == threshold) {
            return new PointF[]{bottomPoint(handBox)};
        }
        return new PointF[]{stackedPoint(handBox, order)};
    }

    /**
     * Returns how far the order is past the threshold, or -1 before it. The explicit MAX_VALUE
     * check keeps a negative order from overflowing order - threshold into a large positive
     * result.
     */
    public int indexOffset(int order) {
        if (threshold == Integer.MAX_VALUE)
            return -1;
        return order - threshold >= 0 ? order - threshold : -1;
    }

    public final PointF stackedPoint(Rect handBox, int order) {
        float[] position = new float[2];

        position[0] = bounds.centerX() - handBox.width() / 2;
        // Each order past the threshold moves the box up by 30% of its height. For example, with
        // bounds 1000 high, a box 100 high, threshold 2 and order 4: 1000 - 100 - 2*30 = 840.
        position[1] = (float) (bounds.height() - handBox.height() + (threshold - order) * 0.3 * handBox.height());
        return new PointF(position[0], position[1]);
    }

    public final PointF bottomPoint(Rect handBox) {
        float[] position = new float[2];

        position[0] = bounds.centerX() - handBox.width() / 2;
        position[1] = bounds.height() - handBox.height();
        return new PointF(position[0], position[1]);
    }

    public boolean isPastThreshold(int order) {
        return order >= threshold;
    }

    /**
     * Most anchors sit 1.66 box heights above the bottom of the bounds. The exception is order 1
     * outside layout 2, which is placed relative to the vertical centre instead.
     */
    public final PointF anchorPoint(Rect handBox, int order) {
        switch (order) {
            case 0:
                if (layout == 1) {
                    if (side == 1)
                        return new PointF((float) bounds.centerX() - handBox.width() / 2, bounds.height() - handBox.height() * 1.66f);
                    if (side == 0)
                        return new PointF(bounds.centerX() * 0.65f - handBox.width() / 2, bounds.height() - handBox.height() * 1.66f);
                    // With layout 1, side 1 centres the box. Side 0 takes 65% of centre x and any
                    // other side takes 120%. For example, with centre 500 and width 100, side 0
                    // gives x 275.
                    return new PointF(bounds.centerX() * 1.2f - handBox.width() / 2, bounds.height() - handBox.height() * 1.66f);

                }
                // Without layout 1, the left edge sits on the centre, so the box extends to the
                // right.
                return new PointF((float) bounds.centerX(), bounds.height() - handBox.height() * 1.66f);
            case 1:
                if (layout == 2)
                    return new PointF((float) bounds.centerX() - (float) handBox.width(), bounds.height() - handBox.height() * 1.66f);
                return new PointF((float) bounds.centerX() - handBox.width() / 2, (float) bounds.centerY() - handBox.height() * 1.079f);
            case 2:
                return new PointF((float) bounds.centerX() - (float) handBox.width(), (float) bounds.height() - handBox.height() * 1.66f);
        }
        return new PointF(0, 0);
    }
}
