/*
 * Cycles trailing dots on a TextView through a repeating Handler task that startDotting posts and
 * stop clears.
 */
package com.brisaro.blackjack.models;

import android.os.Handler;
import android.widget.TextView;

public class LoadingDotsText {

    final Handler handler;
    final TextView textView;
    final int maxDots;

    public LoadingDotsText(TextView textView, int dots) {
        this.textView = textView;
        // The no-argument Handler binds to the constructing thread's Looper.
        this.handler = new Handler();
        maxDots = dots;
    }

    public LoadingDotsText(TextView textView) {
        this(textView, 3);
    }

    private String dotsToString(String s, int action) {
        if(action == 0)
            return s.substring(0, s.length() - maxDots);
        else
            return s+".";
    }

    private String dottedSting(String s) {

        int dots = 0;
        // Reads the last maxDots characters, so shorter text makes charAt throw.
        for (int i = 0;i<maxDots;i++) {
            char lastChar = s.charAt(s.length() - 1 - i);
            if(lastChar == '.')
                dots++;
        }

        // With 3 dots, Loading becomes Loading., Loading.., Loading..., then back to Loading.
        int action = ((maxDots - dots) == 0) ? 0 : 1;


        return dotsToString(s, action);
    }

    public void startDotting() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setText(dottedSting(textView.getText().toString()));
                // Re-posts itself every 667 ms after a first run at 1000/30 ms.
                handler.postDelayed(this, 667);
            }
        }, 1000/30);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }


}
