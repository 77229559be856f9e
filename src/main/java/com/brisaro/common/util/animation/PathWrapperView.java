/*
 * ObjectAnimator target whose centerX/centerY setters take points along a Path in window
 * coordinates and turn them into the view's position inside its parent.
 */
package com.brisaro.common.util.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Moves a view's centre along an AnimatorPath given in window coordinates.
 */
public class PathWrapperView {
    private final View view;
    private final int[] parentLocation = new int[2];

    public PathWrapperView(View view) {
        this.view = view;
    }

    public Animator getAnimator(AnimatorPath path) {
        // The parent's window offset is read once, when the animator is built, and the setters
        // subtract it.
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).getLocationInWindow(parentLocation);
        }
        return ObjectAnimator.ofFloat(this, "centerX", "centerY", path.getPath());
    }

    public void setCenterX(float x) {
        // Subtracting half the width puts the point at the view's centre; e.g. x 300, parent at
        // 100, width 40 gives view x 180.
        view.setX(x - parentLocation[0] - view.getWidth() / 2f);
    }

    public void setCenterY(float y) {
        view.setY(y - parentLocation[1] - view.getHeight() / 2f);
    }
}
