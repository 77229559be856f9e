/*
 * Emits a repeating series of expanding PulseCircles while pulsing is on. A self-reposting
 * runnable on the handler adds one new circle every timePerCycle. Each circle removes itself when
 * its animation ends.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.blackjack.models.PulseConfiguration;

public class PulsarView extends FrameLayout {
    public final ObjectAnimator fadeAnimator;
    public final PulseConfiguration configuration;
    public final Handler handler = new Handler();
    public boolean pulsing;

    public PulsarView(Context context, PulseConfiguration conf) {
        super(context);
        configuration = conf;
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f).setDuration(100);
    }

    public void startPulsing() {
        // Repeated starts are ignored, so only one reposting runnable ever runs.
        if (pulsing)
            return;
        fadeAnimator.cancel();
        setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PulseCircle circle = new PulseCircle(getContext());
                // The circle is sized at twice the configured radius, e.g. 40 gives 80 × 80 px.
                LayoutParams lp = new LayoutParams(configuration.radius * 2, configuration.radius * 2);
                addView(circle, lp);
                circle.startAnimation();
                // Reposts itself, so circles keep being added until stopPulsing clears the
                // handler.
                handler.postDelayed(this, configuration.timePerCycle);
            }
        }, 1);

        pulsing = true;
    }

    public void stopPulsing() {
        if (!pulsing)
            return;
        pulsing = false;
        // Removing the pending runnable stops new circles. Circles already added keep animating
        // and remove themselves.
        handler.removeCallbacksAndMessages(null);
        setVisibility(View.GONE);
    }
}
