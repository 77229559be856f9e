package com.brisaro.blackjack.interfaces;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;

/**
 * Maps points inside a transformed view to screen coordinates by combining the matrices of the
 * view and its parents.
 */
public interface ViewPointConvert {

    /**
     * Retry the parents matrix transformation of a view.
     *
     * @param view the view.
     * @return the transformed matrix of all view and its parents
     */
    Matrix parentsMatrixTransformation(View view);

    /**
     * Convert view matrix points to screen points
     *
     * @return point on the screen
     */
    Point convertPoint();
}
