/*
 * Drives an offer button already present in an activity's layout: it fades the container in,
 * counts down to an end time shown as minutes and seconds, and fades the container out when the
 * count ends. Clicks go to the listener's onOfferClicked, a finished countdown calls its destroy,
 * and show reports onOfferShown. At most one CountDownTimer is held, because each start cancels
 * the previous one, and release cancels it and drops the listener and price point.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.OfferBtnViewWrapListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.util.Utilities;

public class OfferBtnViewWrap {
    public OfferBtnViewWrapListener listener;

    public FrameLayout container;

    public TextView timerText;


    public CheckoutPricePointResponse pricePoint;
    public long endTime;

    public long getEndTime() {
        return endTime;
    }

    public CheckoutPricePointResponse getPricePoint() {
        return pricePoint;
    }

    public CountDownTimer countDownTimer;

    /**
     * Negative remaining time is shown as zero.
     */
    public final void updateTimerText(long ms) {
        if (ms > 0) {
            timerText.setText(Utilities.formatMinutesSeconds(ms));
        } else {
            timerText.setText(Utilities.formatMinutesSeconds(0));
        }
    }

    public final void makeTransparent(View view) {
        // A zero-length animation sets alpha to 0 at once, so the fade-in in show starts from
        // fully transparent.
        ObjectAnimator.ofFloat(view, "alpha", 0.0f).setDuration(0).start();
    }

    public final void animateHide() {
        // Fades out over 266 ms after a 333 ms delay and only then sets GONE, so the view stays
        // laid out during the fade.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f).setDuration(266 * 1);
        animator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
            }
        });

        animator.setStartDelay(333 * 1);
        animator.start();
    }

    /**
     * ms is a duration from now, not an absolute time.
     */
    public final void startCountDown(Long ms) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(ms, 1000) {
            @Override
            public void onFinish() {
                // Shows 0, starts the delayed fade-out, then notifies the listener.
                updateTimerText(0);
                animateHide();
                listener.destroy();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                updateTimerText(millisUntilFinished);
                long secondsUntilFinished = millisUntilFinished / 1000;
            }
        };
        countDownTimer.start();
    }

    public void update(CheckoutPricePointResponse cpp, long endTime) {
        this.pricePoint = cpp;
        // The price point is always replaced, but the countdown restarts only when the end time
        // changes, so repeated updates with the same time don't reset the timer.
        if (this.endTime != endTime ) {
            this.endTime = endTime;
            startCountDown(endTime - System.currentTimeMillis());
        }
    }

    public void show(CheckoutPricePointResponse cpp, long endTime) {
        this.endTime = endTime;
        this.pricePoint = cpp;
        listener.onOfferShown();

        container.setVisibility(View.VISIBLE);

        makeTransparent(container);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(container, "alpha", 0.0f, 1f).setDuration(266 * 1);
        fadeOutAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        animatorSet.playTogether(fadeOutAnimation);
        animatorSet.start();

        // Runs 222 ms past endTime; with endTime 60000 ms from now, the timer lasts 60222 ms.
        startCountDown(endTime + 222 - System.currentTimeMillis());
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    /**
     * The activity's layout must contain offer_btn_container and offer_btn_timer; clicks call
     * clickListener directly rather than going through the listener field.
     */
    public OfferBtnViewWrap(Activity activity, final OfferBtnViewWrapListener clickListener) {
        listener = clickListener;
        container = activity.findViewById(R.id.offer_btn_container);
        timerText = activity.findViewById(R.id.offer_btn_timer);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onOfferClicked();
            }
        });

    }

    public void release() {
        pricePoint = null;
        listener = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
