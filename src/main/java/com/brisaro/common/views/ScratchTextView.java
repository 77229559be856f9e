package com.brisaro.common.views;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Result text of the scratch card. Its colour follows the mode: white while playing, turning
 * (over progress 0 to 1) to gold for a win or grey for a loss, then pulsing between the result
 * colour and half-way back to white as progress moves between 1 and 0.5.
 */
@SuppressLint("AppCompatCustomView")
public class ScratchTextView extends TextView {
    private static final int NORMAL_COLOR = Color.WHITE;
    private static final int WIN_COLOR = Color.rgb(255, 200, 0);
    private static final int LOSE_COLOR = Color.rgb(150, 150, 150);
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    private ScratchTextViewMode mode = ScratchTextViewMode.NORMAL;
    private float progress;

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(NORMAL_COLOR);
    }

    public ScratchTextViewMode getMode() {
        return mode;
    }

    public void setMode(ScratchTextViewMode mode) {
        this.mode = mode;
        updateColor();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        updateColor();
    }

    private void updateColor() {
        int target = (mode == ScratchTextViewMode.NORMAL_TO_WIN || mode == ScratchTextViewMode.WIN) ? WIN_COLOR : LOSE_COLOR;
        float fraction = mode == ScratchTextViewMode.NORMAL ? 0 : Math.max(0, Math.min(1, progress));
        setTextColor((Integer) ARGB.evaluate(fraction, NORMAL_COLOR, target));
    }

    public enum ScratchTextViewMode {
        NORMAL, NORMAL_TO_WIN, NORMAL_TO_LOSE, WIN, LOSE
    }
}
