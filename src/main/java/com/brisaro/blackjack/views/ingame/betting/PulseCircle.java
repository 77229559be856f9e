/*
 * Draws one ring of a pulse effect. It grows from half to 1.3 times its size while its background
 * fades out. It detaches itself from its parent once the animation set ends, so it must be added
 * to a parent before startAnimation runs.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

public class PulseCircle extends View {
    public PulseCircle(Context context) {
        super(context);
        setBackgroundResource(R.drawable.pulse_circle);
    }

    public static void removeCircle(PulseCircle pulseCircle) {
        pulseCircle.removeFromParent();
    }

    public final void removeFromParent() {

        ((ViewGroup) getParent()).removeView(this);
        setVisibility(GONE);
    }

    public void startAnimation() {
        //scale up
        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(this, "scaleX", 0.5f, 1.3f).setDuration(2333);
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(this, "scaleY", 0.5f, 1.3f).setDuration(2333);

        //alpha down after scalying up
        ObjectAnimator alphaDownAfterScaleUp = ObjectAnimator.ofFloat(this, "progress", 1.0f, 0.0f).setDuration(667);
        alphaDownAfterScaleUp.setStartDelay(1333);

        final AnimatorSet pulseSequence = new AnimatorSet();
        pulseSequence.playTogether(scaleXUp, scaleYUp, alphaDownAfterScaleUp);
        // The interpolator set on the AnimatorSet applies to all three animators.
        pulseSequence.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        pulseSequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeCircle(PulseCircle.this);
                super.onAnimationEnd(animation);
            }
        });
        pulseSequence.start();
    }

    @Keep
    public void setProgress(float progress) {
        // Maps 0–1 onto the 0–255 alpha range: 0.5 gives 127.
        getBackground().setAlpha((int) (progress * 255));
    }
}
