package com.brisaro.blackjack.interfaces;

import android.graphics.PointF;

/**
 * Layout values of a view: background resource, height, orientation and position.
 */
public interface ViewProperties {

    /**
     * @return The resource that indicates the background of the view
     */
    int background();

    /**
     * @return The view's height
     */
    int height();

    /**
     * @return The view's orientation
     */
    int orientation();

    /**
     * @return Point the view will be located on x, y coordinates
     */
    PointF position();
}
