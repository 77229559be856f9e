/*
 * A "tap to join" marker for an empty seat: a glow image, a frame-by-frame arrow and a text label,
 * all placed above the seat. buildViews must run before playIntroAnimation or hideIndicator,
 * because both use the child views it creates. playIntroAnimation plays once, until hideIndicator
 * clears the animated flag. It starts the arrow frames at once, brings in the glow and text after
 * 700 ms, and pulses the text at 1700 ms. All vertical offsets scale with the seat width from
 * SeatMetrics.
 */
package com.brisaro.blackjack.views.ingame.seat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.models.FramesSequence;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.FramesImageView;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;
import com.brisaro.blackjack.views.ingame.ShadowedTextView;
import com.brisaro.blackjack.views.ingame.metrics.SeatMetrics;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

public class IdleSeatIndicator extends FrameLayout {
    public final SeatMetrics seatMetrics;
    public Context context;
    public BitmapScaledImageView glowView;
    public TextView joinText;
    public FramesImageView arrowFrames;
    /**
     * Guards playIntroAnimation against replaying. It is set once the intro starts and cleared
     * only by hideIndicator.
     */
    public boolean animated = false;
    public Handler handler = new Handler();

    public IdleSeatIndicator(SeatMetrics seatMetrics, Context context) {
        super(context);
        this.context = context;
        this.seatMetrics = seatMetrics;
    }

    /**
     * The glow stays GONE from buildViews until its scaleX animator actually starts, which is
     * after the 700 ms set delay. Width grows 0 to 1 while height shrinks 2 to 1, both over 333
     * ms. Alpha fades in over 667 ms.
     */
    public void playIntroAnimation() {
        if (animated) return;
        setVisibility(VISIBLE);
        AnimatorSet intro = new AnimatorSet();
        ObjectAnimator glowScaleX = ObjectAnimator.ofFloat(glowView, "scaleX", 0f, 1f).setDuration(333);
        ObjectAnimator glowScaleY = ObjectAnimator.ofFloat(glowView, "scaleY", 2f, 1f).setDuration(333);
        glowScaleX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        glowScaleY.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        ObjectAnimator glowAlpha = ObjectAnimator.ofFloat(glowView, "alpha", 0f, 1f).setDuration(667);
        glowAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        arrowFrames.start(1000 / 3);
        glowScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                glowView.setVisibility(VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        intro.setStartDelay(700);
        intro.playTogether(glowScaleX, glowScaleY, glowAlpha);
        intro.start();

        AnimatorSet textAnimSet = new AnimatorSet();
        // Both ends are translationY values based on getY(). For example, with seat width 200 and
        // getY() of -60, translationY runs from -110 to -60, so the text slides down into place.
        ObjectAnimator textMove = ObjectAnimator.ofFloat(joinText, "translationY", joinText.getY() - seatMetrics.getSeatWidth() * 0.25f, joinText.getY()).setDuration(667);
        textMove.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                joinText.setVisibility(VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(joinText, "alpha", 0f, 1f).setDuration(667);
        // The set's duration and interpolator override its children's, so both text animators run
        // 667 ms with SINE_OUT.
        textAnimSet.setDuration(667);
        textAnimSet.playTogether(textMove, textAlpha);
        textAnimSet.setStartDelay(700);
        textAnimSet.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        textAnimSet.start();

        // Scales to 1.2 over 333 ms, then reverses once back to 1. The 1700 ms delay starts the
        // pulse 333 ms after the text's 700 + 667 ms entrance ends.
        ObjectAnimator textPulseX = ObjectAnimator.ofFloat(joinText, "scaleX", 1f, 1.2f).setDuration(1000 / 3);
        ObjectAnimator textPulseY = ObjectAnimator.ofFloat(joinText, "scaleY", 1f, 1.2f).setDuration(1000 / 3);
        textPulseX.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        textPulseY.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
        textPulseX.setRepeatCount(1);
        textPulseY.setRepeatCount(1);
        textPulseX.setRepeatMode(ValueAnimator.REVERSE);
        textPulseY.setRepeatMode(ValueAnimator.REVERSE);
        textPulseX.setStartDelay(1700);
        textPulseY.setStartDelay(1700);
        textPulseX.start();
        textPulseY.start();
        // The flag is set only after everything is started, so any later call returns early until
        // hideIndicator runs.
        animated = true;
    }

    /**
     * Adds the glow, arrow and text views and returns this for chaining. The glow and arrows sit
     * 0.4 seat widths up and the text 0.3 up; for example, a 200 px seat gives -80 and -60. The
     * glow and text start GONE. The arrow view is visible, but its frames do not advance until
     * playIntroAnimation.
     */
    public IdleSeatIndicator buildViews() {
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(0, 0);
        l.gravity = Gravity.CENTER_HORIZONTAL;
        glowView = new BitmapScaledImageView(getContext());
        glowView.setBackgroundResource(R.drawable.sit_in_glow, l);
        glowView.setY(-seatMetrics.getSeatWidth() * 0.4f);
        addView(glowView, l);
        glowView.setVisibility(GONE);

        l = new FrameLayout.LayoutParams(new BJImage(R.drawable.sit_in_arrow_1, getContext()).getSize().width, new BJImage(R.drawable.sit_in_arrow_1, getContext()).getSize().height);
        l.gravity = Gravity.CENTER_HORIZONTAL;

        arrowFrames = new FramesImageView(new FramesSequence(new int[]{
                R.drawable.sit_in_arrow_1, R.drawable.sit_in_arrow_2,
                R.drawable.sit_in_arrow_3,
                R.drawable.sit_in_arrow_4,
                R.drawable.sit_in_arrow_5,
                R.drawable.sit_in_arrow_6,
                R.drawable.sit_in_arrow_7,
                R.drawable.sit_in_arrow_8,
                R.drawable.sit_in_arrow_9,
                R.drawable.sit_in_arrow_10,
                R.drawable.sit_in_arrow_11}), 183L, context);

        arrowFrames.setY(-seatMetrics.getSeatWidth() * 0.4f);
        addView(arrowFrames, l);

        TextView joinSeatText = new TextView(getContext());
        joinSeatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_text_size10));
        joinText = new ShadowedTextView(getContext()).applyShadow(new PassionRegularTextView(getContext(), getResources().getDimension(R.dimen.font_text_size14)));
        joinText.setText(getResources().getString(R.string.tap_to_join));
        joinText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_HORIZONTAL;
        joinText.setY(-seatMetrics.getSeatWidth() * 0.3f);
        joinText.setVisibility(GONE);
        addView(joinText, p);
        return this;
    }

    /**
     * Hides the container and its children and stops the arrow frames. Clearing animated lets the
     * next playIntroAnimation replay the full intro.
     */
    public void hideIndicator() {
        setVisibility(GONE);
        glowView.setVisibility(GONE);
        joinText.setVisibility(GONE);
        arrowFrames.stop();
        animated = false;
    }

}
