package com.brisaro.common.graphics;

import android.animation.TypeEvaluator;

/**
 * Evaluators for ObjectAnimator.ofObject: LONG counts a number from start to end, OBJECT jumps to
 * the end value at once (for enum modes).
 */
public class TypeEvaluators {

    public static final TypeEvaluator<Long> LONG_EVALUATOR =
            (fraction, startValue, endValue) -> (long) (startValue + (endValue - startValue) * (double) fraction);

    public static final TypeEvaluator<Long> LONG = LONG_EVALUATOR;

    public static final TypeEvaluator<Long> LONG_EVALUATOR_INSTANCE = LONG_EVALUATOR;

    public static final TypeEvaluator<Long> longEvaluator = LONG_EVALUATOR;

    public static final TypeEvaluator<Object> OBJECT = (fraction, startValue, endValue) -> endValue;
}
