/*
 * Display keeps a banner, the current item and rolling and blinking flags; the owner switches mode
 * through the show, startRolling and setItem calls, calls update once per frame to drive the blink
 * timer, and draw to paint. A set banner hides the item text, so startRolling clears it before
 * sectors are read out.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brisaro.common.sounds.CommonSoundManager;

/**
 * The read-out above the wheel, centred on the given point. Between spins it shows the free-spin
 * or the paid-spin banner; while the wheel turns it shows the sector under the pointer; after a
 * win it blinks the prize, after an empty result it shows it steadily.
 */
public class Display {
    /**
     * Half the blink period: visibility flips every 0.25 s, so one on-off cycle takes 0.5 s.
     */
    private static final float BLINK_SECONDS = 0.25f;

    public final Bitmap background;
    public final Bitmap[] displayBitmaps;
    public final CommonSoundManager soundManager;
    public Boolean freeSpinMode;
    private Bitmap banner;
    private Item item;
    private boolean rolling;
    private boolean blinking;
    private boolean visible = true;
    private float blinkTime;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Display(Bitmap background, Bitmap[] displayBitmaps, CommonSoundManager soundManager, Boolean freeSpinMode) {
        this.background = background;
        this.displayBitmaps = displayBitmaps;
        this.soundManager = soundManager;
        this.freeSpinMode = freeSpinMode;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text height is 40% of the background's, e.g. 30 px for a 75 px background.
        textPaint.setTextSize(background.getHeight() * 0.4f);
    }

    /**
     * Index 0 of displayBitmaps is the free-spin banner and index 1 the paid-spin one, so the
     * array needs at least two entries.
     */
    public void showFreeSpin() {
        banner = displayBitmaps[0];
    }

    public void showPaidSpin() {
        banner = displayBitmaps[1];
    }

    public void startRolling() {
        rolling = true;
        // Clearing the banner lets draw fall through to the item text.
        banner = null;
    }

    public boolean isRolling() {
        return rolling;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void showWinResult() {
        rolling = false;
        // blinkTime is not cleared here, so the first flip can come sooner than 0.25 s.
        blinking = true;
    }

    public void showEmptyResult() {
        rolling = false;
        blinking = false;
    }

    /**
     * Leaves the banner, freeSpinMode and blinkTime as they are.
     */
    public void reset() {
        rolling = false;
        blinking = false;
        visible = true;
        item = null;
    }

    /**
     * Adds frame seconds; a 0.3 s frame flips once and sets the timer back to 0, dropping the 0.05
     * s excess.
     */
    public void update(float numSec) {
        if (!blinking) return;
        blinkTime += numSec;
        if (blinkTime >= BLINK_SECONDS) {
            blinkTime = 0;
            visible = !visible;
        }
    }

    public void draw(Canvas canvas, float x, float y) {
        // The background, banner and text are all centred on (x, y).
        canvas.drawBitmap(background, x - background.getWidth() / 2f, y - background.getHeight() / 2f, null);
        if (banner != null) {
            canvas.drawBitmap(banner, x - banner.getWidth() / 2f, y - banner.getHeight() / 2f, null);
        } else if (item != null && visible) {
            // An empty description shows the amount alone, e.g. "500"; otherwise "500 " plus the
            // description.
            String text = item.description.isEmpty() ? item.amount : item.amount + " " + item.description;
            // Ascent is negative, so shifting by half of ascent plus descent centres the glyphs
            // vertically on y.
            canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        }
    }
}
