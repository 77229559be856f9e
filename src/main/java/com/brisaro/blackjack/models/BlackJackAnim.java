/*
 * Wraps an AnimatorSet so that the given Particles emit each time it ends.
 */
package com.brisaro.blackjack.models;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.brisaro.blackjack.interfaces.Particles;

/**
 * Wraps an AnimatorSet that emits particles when it ends
 */
public class BlackJackAnim {

    public final AnimatorSet animatorSet;

    public BlackJackAnim(AnimatorSet animatorSet, final Particles particles) {
        this.animatorSet = animatorSet;
        // The listener is added at construction, so every later run of the same set also emits
        // particles when it ends.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particles.emmit();
                super.onAnimationEnd(animation);
            }
        });
    }
}
