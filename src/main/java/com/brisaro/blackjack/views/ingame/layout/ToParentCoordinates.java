package com.brisaro.blackjack.views.ingame.layout;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;

import com.brisaro.blackjack.interfaces.ViewPointConvert;
import com.brisaro.blackjack.models.MatrixValues;

/**
 * To correctly place a view (with respect to its origin point - up, left)
 * we should calculate it's position irrespective of the matrix transformations the
 * view/grp has accumulated during its (or its parents) lifetime
 */
public class ToParentCoordinates implements ViewPointConvert {
    public final Point offset;
    public final View theView;
    public final View parent;

    public ToParentCoordinates(Point offset, View theView, View parent) {
        this.offset = offset;
        this.theView = theView;
        this.parent = parent;
    }

    @Override
    public Point convertPoint() {
        int[] viewWindowCords = new int[2];
        int[] parentWindowCords = new int[2];
        theView.getLocationInWindow(viewWindowCords);
        parent.getLocationInWindow(parentWindowCords);
        float[] position = new float[]{viewWindowCords[0] - parentWindowCords[0] + offset.x, viewWindowCords[1] - parentWindowCords[1] + offset.y};
        MatrixValues scale = new MatrixValues(parentsMatrixTransformation(parent));
        Matrix matrix = new Matrix();
        matrix.setRotate(scale.angle());
        matrix.preScale(scale.revertScale(), scale.revertScale());
        matrix.mapPoints(position);
        return new Point((int) position[0], (int) position[1]);
    }

    @Override
    public Matrix parentsMatrixTransformation(View view) {
        // A null or detached view gets the identity matrix.
        if (view == null || view.getParent() == null)
            return new Matrix();
        Matrix accumulated = new Matrix();
        View parent = view;
        // Walks upward so that each child's matrix is applied before its parent's. The root's
        // matrix and that of the ancestor directly under it are added once after the loop, and every
        // ancestor below the root is cast to View.
        while (parent.getParent() != parent.getRootView()) {
            accumulated.postConcat(parent.getMatrix());
            parent = (View) parent.getParent();
        }
        accumulated.postConcat(parent.getMatrix());
        accumulated.postConcat(parent.getRootView().getMatrix());
        return accumulated;
    }
}
