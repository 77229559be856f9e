/*
 * The owner sets the size and the prize, then calls draw every frame with the elapsed seconds;
 * draw both advances the effect's clock and paints, so the animation only moves while it is drawn.
 * reset zeroes the clock and the prize for the next win.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.util.FormatMoney;

/**
 * The celebration drawn over the wheel after a prize: turning rays and a pulsing glow centred on
 * the drawing area, with the prize amount and its currency in the middle.
 */
public class FlashEffect {
    private static final float RAYS_DEGREES_PER_SECOND = 45f;

    /**
     * Index 0 holds the rays and index 1 the glow.
     */
    public final Bitmap[] flashBitmaps;
    public final CommonSoundManager soundManager;
    public int width;
    public int height;
    private long prize;
    private String label = "";
    private float time;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glowPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Takes height before width, the reverse of setSize.
     */
    public FlashEffect(int height, int width, Bitmap[] flashBitmaps, CommonSoundManager soundManager) {
        this.height = height;
        this.width = width;
        this.flashBitmaps = flashBitmaps;
        this.soundManager = soundManager;
        textPaint.setColor(Color.YELLOW);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPrize(long prize, String label) {
        this.prize = prize;
        this.label = label;
    }

    public void reset() {
        time = 0;
        prize = 0;
        label = "";
    }

    public void draw(float numSec, Canvas canvas) {
        time += numSec;
        float cx = width / 2f, cy = height / 2f;
        Bitmap rays = flashBitmaps[0];
        canvas.save();
        // Rays turn 45 degrees per second, a full turn every 8 s.
        canvas.rotate(time * RAYS_DEGREES_PER_SECOND, cx, cy);
        canvas.drawBitmap(rays, cx - rays.getWidth() / 2f, cy - rays.getHeight() / 2f, null);
        canvas.restore();
        Bitmap glow = flashBitmaps[1];
        // Alpha swings between 127 and 255 once a second: abs(sin(πt)) is 0 at whole seconds and 1
        // at half seconds.
        glowPaint.setAlpha((int) (127 + 128 * Math.abs(Math.sin(time * Math.PI))));
        canvas.drawBitmap(glow, cx - glow.getWidth() / 2f, cy - glow.getHeight() / 2f, glowPaint);
        // Text size follows the height, e.g. 64 px on an 800 px tall area.
        textPaint.setTextSize(height * 0.08f);
        // A prize of 0 or less shows the label alone, without a formatted amount.
        canvas.drawText(prize > 0 ? FormatMoney.format(prize) + " " + label : label, cx, cy, textPaint);
    }
}
