/*
 * Works out where to place a text box inside fixed bounds, given an order and an alignment code.
 * Orders 0, 1 and 2 each pick a placement, and any other order returns the origin.
 */
package com.brisaro.blackjack.views.ingame.layout;

import android.graphics.PointF;
import android.graphics.Rect;

public class BetsAlignment {
    public final Rect bounds;
    public final int alignment;

    public BetsAlignment(Rect bounds, int alignment) {
        this.bounds = bounds;
        this.alignment = alignment;
    }

    /**
     * Returns the box's top-left point. The box sizes are halved by integer division before they
     * are subtracted from the float centre. For example, with order 0, alignment 1, centre x 100
     * and a box 25 wide, x is 100 - 12 = 88.
     */
    public PointF positionOf(Rect textBox, int order) {
        switch (order) {
            case 0:
                if (alignment == 1)
                    return new PointF((float) bounds.centerX() - textBox.width() / 2, (float) bounds.centerY() - textBox.height() / 2);
                else
                    return new PointF((float) bounds.centerX(), (float) bounds.centerY() - textBox.height() / 2);
            case 1:
                if (alignment == 2)
                    return new PointF((float) bounds.centerX() - textBox.width(), (float) bounds.centerY() - textBox.height() / 2);
                // Every alignment except 2 lifts the box so that three quarters of its height sits
                // above the centre, with height*3/4 computed in integer math.
                return new PointF((float) bounds.centerX() - textBox.width() / 2, (float) bounds.centerY() - textBox.height() * 3 / 4);
            case 2:
                return new PointF((float) bounds.centerX() - textBox.width(), (float) bounds.centerY() - textBox.height() / 2);
        }
        return new PointF(0, 0);
    }

}
