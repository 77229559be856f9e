/*
 * Builds a jitter effect for one view. Two ObjectAnimators run together: one on translationX and
 * one on translationY. Each passes through seven randomly offset keyframes and returns to its
 * starting value. Offsets and durations are sampled when the set is created, not when it plays.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brisaro.common.util.Utilities;

public class ShakeAnimation {
    public final View view;

    public ShakeAnimation(View view) {
        this.view = view;
    }

    /**
     * The bounds scale with the view's width. A 200 px wide view gets bounds of 3 and 7 px.
     * Vertical swings also use the width.
     */
    public final float randomOffset() {
        return Utilities.randomFloat(view.getWidth() * 0.015f, view.getWidth() * 0.035f);
    }

    /**
     * Each keyframe calls randomOffset separately, so every swing has its own size. The bounds 30
     * and 50 give durations between 225 and 375 ms. The X and Y durations are drawn independently,
     * so one axis can stop before the other.
     */
    public AnimatorSet createShakeAnimation() {
        ObjectAnimator shake = ObjectAnimator
                .ofFloat(view, "translationX",
                        view.getX(),
                        view.getX() - randomOffset(),
                        view.getX() + randomOffset(),
                        view.getX(),
                        view.getX() - randomOffset(),
                        view.getX() + randomOffset(),
                        view.getX() - randomOffset(),
                        view.getX()
                )
                .setDuration((long)(7.5f * (Utilities.randomInt(30, 50))));

        ObjectAnimator shake2 = ObjectAnimator
                .ofFloat(view, "translationY",
                        view.getY(),
                        view.getY() - randomOffset(),
                        view.getY() + randomOffset(),
                        view.getY(),
                        view.getY() - randomOffset(),
                        view.getY() + randomOffset(),
                        view.getY() - randomOffset(),
                        view.getY()
                )
                .setDuration((long)(7.5f * (Utilities.randomInt(30, 50))));

        AnimatorSet as = new AnimatorSet();
        as.playTogether(shake, shake2);

        return as;
    }
}
