/*
 * Shows the time left on an Android CountDownTimer in a text view, updating on each tick and once
 * more at zero when it finishes.
 */
package com.brisaro.common.util.animation;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down on a text view as prefix + hh:mm:ss.
 */
public class MyCountDownTimer extends CountDownTimer {
    private final TextView textView;
    private final String prefix;

    public MyCountDownTimer(TextView textView, String prefix, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.prefix = prefix;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the partial second, so 5999 ms shows 00:00:05, and hours do not
        // wrap: 90061 s shows 25:01:01.
        long seconds = millisUntilFinished / 1000;
        textView.setText(prefix + String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        onTick(0);
    }
}
