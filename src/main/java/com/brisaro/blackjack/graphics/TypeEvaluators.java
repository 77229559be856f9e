/*
 * Holds shared TypeEvaluator instances for property animations. Most of them return endValue for
 * every fraction, so an animated String, Boolean, Long, Object or Speak.State switches to its
 * final value on the first evaluated frame instead of blending. longAnimatedEvaluator is the only
 * one that interpolates.
 */
package com.brisaro.blackjack.graphics;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * All kind of static evaluators here
 */
public class TypeEvaluators {
    
    public static TypeEvaluator<String> stringEvaluator = new TypeEvaluator<String>() {
        @Override
        public String evaluate(float fraction, String startValue, String endValue) {
            return endValue;
        }
    };

    public static TypeEvaluator<Boolean> booleanEvaluator = new TypeEvaluator<Boolean>() {
        @Override
        public Boolean evaluate(float fraction, Boolean startValue, Boolean endValue) {
            return endValue;
        }
    };
       
    public static TypeEvaluator<Long> longEvaluator = new TypeEvaluator<Long>() {
        @Override
        public Long evaluate(float fraction, Long startValue, Long endValue) {
            return endValue;
        }
    };
    

    /**
     * Interpolates linearly in double and then truncates toward zero, e.g. from 100 to 200 at
     * fraction 0.25 gives 125. The difference is computed as a long before it is widened.
     */
    public static TypeEvaluator<Long> longAnimatedEvaluator = new TypeEvaluator<Long>() {
        @Override
        public Long evaluate(float fraction, Long startValue, Long endValue) {
            return (long) ((double) (endValue - startValue)*fraction + startValue);
        }
    };


    public static TypeEvaluator<Object> generalEvaluator = new TypeEvaluator<Object>() {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return endValue;
        }
    };
    
    public static TypeEvaluator<Speak.State> speakStateEvaluator = new TypeEvaluator<Speak.State>() {
        @Override
        public Speak.State evaluate(float fraction, Speak.State startValue, Speak.State endValue) {
            return endValue;
        }
    };

    
    
}
