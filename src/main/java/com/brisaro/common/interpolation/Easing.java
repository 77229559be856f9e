/*
 * Easing curves that map an animation fraction t in 0..1 to eased progress: value holds the
 * formula for each Ease, and EasingInterpolator wraps one Ease so Android animators reach it
 * through getInterpolation. Every curve gives 0 at t=0 and 1 at t=1, up to rounding, while BACK_IN
 * dips below 0 and BACK_OUT and ELASTIC_OUT pass above 1 in between.
 */
package com.brisaro.common.interpolation;

import android.view.animation.Interpolator;

/**
 * Robert Penner's easing equations as interpolators: new EasingInterpolator(Ease.SINE_OUT).
 */
public class Easing {

    public enum Ease {
        SINE_IN, SINE_OUT, SINE_IN_OUT,
        QUAD_OUT, QUAD_IN_OUT,
        CUBIC_IN_OUT,
        EXPO_OUT,
        BACK_IN, BACK_OUT,
        ELASTIC_OUT,
        BOUNCE_OUT
    }

    public static class EasingInterpolator implements Interpolator {
        private final Ease ease;

        /**
         * The ease is not checked here; a null one makes the switch in value throw a
         * NullPointerException.
         */
        public EasingInterpolator(Ease ease) {
            this.ease = ease;
        }

        /**
         * Penner's (duration, begin, change) form: the animator hands in its own fraction, and every
         * caller eases from 0 by 1, so only the direction picks the curve.
         */
        public EasingInterpolator(float duration, float begin, float change, EaseInterpolator.InterpolatorType type) {
            // A null type is not EASE_IN, so it also gets SINE_OUT.
            this(type == EaseInterpolator.InterpolatorType.EASE_IN ? Ease.SINE_IN : Ease.SINE_OUT);
        }

        @Override
        public float getInterpolation(float t) {
            // Computed in double, then narrowed to the float the animator expects.
            return (float) value(ease, t);
        }
    }

    /**
     * Overshoot constant of the back curves; with it BACK_OUT rises about 10% past 1 before
     * settling.
     */
    private static final double BACK = 1.70158;

    public static double value(Ease ease, double t) {
        switch (ease) {
            case SINE_IN:
                // Quarter sine waves; for example SINE_OUT at t=0.5 gives sin(π/4), about 0.707.
                return 1 - Math.cos(t * Math.PI / 2);
            case SINE_OUT:
                return Math.sin(t * Math.PI / 2);
            case SINE_IN_OUT:
                return -(Math.cos(Math.PI * t) - 1) / 2;
            case QUAD_OUT:
                return 1 - (1 - t) * (1 - t);
            case QUAD_IN_OUT:
                // Both halves meet at t=0.5 with 0.5: 2*0.25 = 0.5 and 1 - 1/2 = 0.5.
                return t < 0.5 ? 2 * t * t : 1 - Math.pow(-2 * t + 2, 2) / 2;
            case CUBIC_IN_OUT:
                return t < 0.5 ? 4 * t * t * t : 1 - Math.pow(-2 * t + 2, 3) / 2;
            case EXPO_OUT:
                // Pinned at t>=1 because 1 - 2^-10 is about 0.999, so the raw curve would end just
                // short of 1.
                return t >= 1 ? 1 : 1 - Math.pow(2, -10 * t);
            case BACK_IN:
                return (BACK + 1) * t * t * t - BACK * t * t;
            case BACK_OUT:
                return 1 + (BACK + 1) * Math.pow(t - 1, 3) + BACK * Math.pow(t - 1, 2);
            case ELASTIC_OUT:
                // At t=1 the raw formula gives 1 + 0.5/1024, about 1.0005, so both ends are pinned
                // to exactly 0 and 1.
                return t <= 0 ? 0 : t >= 1 ? 1 : Math.pow(2, -10 * t) * Math.sin((t * 10 - 0.75) * (2 * Math.PI / 3)) + 1;
            case BOUNCE_OUT:
                return bounceOut(t);
            default:
                return t;
        }
    }

    private static double bounceOut(double t) {
        // Four parabolic arcs split at 1/d, 2/d and 2.5/d (about 0.364, 0.727, 0.909); each later
        // arc bottoms out higher, at 0.75, 0.9375 and 0.984375.
        final double n = 7.5625, d = 2.75;
        if (t < 1 / d) return n * t * t;
        // The assignment runs before the second t is read, so this is n*(t-c)^2 + k; t=0.5 gives
        // 7.5625*(-0.0455)^2 + 0.75, about 0.766.
        if (t < 2 / d) return n * (t -= 1.5 / d) * t + 0.75;
        if (t < 2.5 / d) return n * (t -= 2.25 / d) * t + 0.9375;
        return n * (t -= 2.625 / d) * t + 0.984375;
    }
}
