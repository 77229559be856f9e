/*
 * Layout manager for RecyclerView whose smoothScrollToPosition builds its own LinearSmoothScroller
 * with the time per pixel scaled. Only animated scrolls change speed; layout and scrollToPosition
 * stay those of LinearLayoutManager.
 */
package com.brisaro.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scrolls run speedFactor times slower than the default.
 */
public class LinearLayoutManager_VariableScrollSpeed extends LinearLayoutManager {
    /**
     * Multiplier on the time per pixel: 2 halves the scroll speed and 0.5 doubles it.
     */
    public final float speedFactor;

    public LinearLayoutManager_VariableScrollSpeed(Context context, int orientation, boolean reverseLayout, float speedFactor) {
        super(context, orientation, reverseLayout);
        this.speedFactor = speedFactor;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // calculateSpeedPerPixel returns milliseconds per pixel, so multiplying it
                // lengthens the scroll; with speedFactor 3, a distance the default covers in 30 ms
                // takes 90 ms.
                return super.calculateSpeedPerPixel(displayMetrics) * speedFactor;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
