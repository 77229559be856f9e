/*
 * Immutable settings for a pulse effect: color, radius, cycle time and center point.
 */
package com.brisaro.blackjack.models;

import android.graphics.PointF;

public class PulseConfiguration {
    public final int color;
    public final int radius;
    public final int timePerCycle;
    public final PointF center;

    public PulseConfiguration(int color, int radius, int timePerCycle, PointF center) {
        this.color = color;
        this.radius = radius;
        this.timePerCycle = timePerCycle;
        // Stores the caller's PointF itself, so later changes to it show here.
        this.center = center;
    }
}
