/*
 * Wraps an optional animator so that start and cancel can be called from any thread: each call is
 * posted to the activity's UI thread, and a null animator makes both do nothing.
 */
package com.brisaro.common.dialogs;

import android.animation.ObjectAnimator;
import android.app.Activity;

public class ProgressDialogRunnable {
  public final ObjectAnimator animator;
  public final Activity activity;

  public ProgressDialogRunnable(Activity activity, ObjectAnimator animator) {
    this.animator = animator;
    this.activity = activity;
  }

  private void cancelAnimator() {
    if (animator != null) {
      animator.cancel();
    }
  }

  private void startAnimator() {
    if (animator != null) {
      animator.start();
    }
  }

  public void cancel() {
    activity.runOnUiThread(this::cancelAnimator);
  }

  public void start() {
    activity.runOnUiThread(this::startAnimator);
  }
}
