/*
 * Finds a view's center by adding its x and y to those of each ancestor, recursing until the
 * parent is the root view, then adding half the view's size.
 */
package com.brisaro.blackjack.models;

import android.graphics.PointF;
import android.view.View;

public class CenterPoint{
    private final View view;

    public CenterPoint(View view){
        this.view=view;
    }


    private float getRelativeX(View view) {
        if (view.getParent() == view.getRootView())
            return view.getX();
        else
            return view.getX() + getRelativeX((View) view.getParent());
    }

    private float getRelativeY(View view) {
        if (view.getParent() == view.getRootView())
            return view.getY();
        else
            return view.getY() + getRelativeY((View) view.getParent());
    }

    public float getCenterX() {
        // Half the width is taken with integer division before widening, so a width of 101 adds
        // 50.
        return getRelativeX(view)+(view.getWidth()/2);
    }

    public float getCenterY() {
        return getRelativeY(view)+(view.getHeight()/2);
    }

    public PointF point(){
        return new PointF(getCenterX(),getCenterY());
    }
}
