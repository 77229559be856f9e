/*
 * Shows a hand image pressing, sliding across the container and releasing, replayed a fixed number
 * of times. The constructor adds the hand to the container, hidden. startRepeating schedules the
 * plays on a Handler, and each play builds a new AnimatorSet from createSwipeAnimation. stop
 * clears every pending play and hides the hand. Sizes and positions come from the container's
 * layout-params width, which is therefore expected to hold a pixel size.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

import java.util.concurrent.atomic.AtomicInteger;

public class BetButtonsSwipeAnimation {

  public final FrameLayout container;
  public final BitmapScaledImageView handImage;
  public final Handler handler;
  public final int repeatCount;

  public BetButtonsSwipeAnimation(FrameLayout container, int repeatCount) {
    this.container = container;
    handImage = new BitmapScaledImageView(getContext());
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    handImage.setBackgroundResource(R.drawable.swipe_hand_big, layoutParams);
    handImage.setVisibility(View.GONE);
    // The no-argument Handler binds to the calling thread's Looper, so construct this object on a
    // thread that has one, normally the UI thread.
    handler = new Handler();
    this.repeatCount = repeatCount;
    container.addView(handImage);
  }

  public void startRepeating() {
    // Counter shared by every repost of the same runnable. With repeatCount 3, plays start at 200,
    // 3000 and 5800 ms, and the run at 8600 ms returns without reposting; with 0 nothing plays.
    final AtomicInteger atomicInteger = new AtomicInteger();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (atomicInteger.get() >= repeatCount) {
          return;
        }
        createSwipeAnimation().start();
        // Reposts before counting, so the final check that stops the loop happens one period after
        // the last play.
        handler.postDelayed(this, 2800);
        atomicInteger.addAndGet(1);
      }
    }, 200);
  }

  // Hand fades in and presses, swipes right, then releases and fades out
  public AnimatorSet createSwipeAnimation() {
    // Resets alpha and start position on each call, because the previous play ended fully faded
    // out.
    handImage.setAlpha(0);
    handImage.setVisibility(View.VISIBLE);
    handImage.setX(container.getLayoutParams().width * 0.03f);
    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(handImage, "scaleX", 1f, 0.8f);
    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(handImage, "scaleY", 1f, 0.8f);
    ObjectAnimator appear = ObjectAnimator.ofFloat(handImage, "alpha", 0f, 1f);
    AnimatorSet clickDown = new AnimatorSet();
    clickDown.playTogether(scaleDownX, scaleDownY, appear);
    clickDown.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // After the press, the hand switches to the small drawable; the release listener below
        // restores the big one.
        handImage.setBackgroundResource(R.drawable.swipe_hand_small);
        super.onAnimationEnd(animation);
      }
    });
    clickDown.setDuration(355);
    clickDown.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

    final ObjectAnimator swipe = ObjectAnimator.ofFloat(handImage, "translationX", 0f, container.getLayoutParams().width * 0.79f)
        .setDuration(983);
    swipe.setStartDelay(705);
    swipe.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

    // These single-value animators start from the current values, meaning the 0.8 scale and full
    // alpha left by the press.
    ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(handImage, "scaleX", 1f);
    ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(handImage, "scaleY", 1f);
    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(handImage, "alpha", 0f);
    AnimatorSet clickUp = new AnimatorSet();
    clickUp.playTogether(scaleUpX, scaleUpY, fadeOut);
    clickUp.setDuration(516);
    clickUp.setStartDelay(2093);
    clickUp.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
    scaleUpX.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        handImage.setBackgroundResource(R.drawable.swipe_hand_big);
        super.onAnimationStart(animation);
      }
    });

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(clickDown, swipe, clickUp);
    return animatorSet;
  }

  public final Context getContext() {
    return container.getContext();
  }

  /**
   * Removing with a null token clears every pending runnable, which ends the repeat loop.
   */
  public void stop() {
    handler.removeCallbacksAndMessages(null);
    handImage.setVisibility(View.GONE);
  }
}
