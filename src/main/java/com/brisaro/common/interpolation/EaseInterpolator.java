package com.brisaro.common.interpolation;

/**
 * Direction of an ease curve, handed to the animation interpolators.
 */
public class EaseInterpolator {
    public enum InterpolatorType {
        EASE_IN,
        EASE_OUT
    }
}
