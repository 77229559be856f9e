package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The pointer at the top of the wheel. While the wheel turns, each passing sector border pushes
 * it aside (up to 25 degrees) and it falls back until the next one.
 */
public class Arrow {
    private static final float MAX_DEFLECTION = 25f;
    private static final float STEPS_PER_SECOND = 30f;

    public final Bitmap bitmap;
    public final float sectorAngle;
    public double rotation;
    public float wheelVelocity;
    private float phase;

    public Arrow(Bitmap bitmap, float sectorAngle) {
        this.bitmap = bitmap;
        this.sectorAngle = sectorAngle;
    }

    public void update(float numSec) {
        if (wheelVelocity == 0) return;
        phase = (phase + Math.abs(wheelVelocity) * numSec * STEPS_PER_SECOND) % sectorAngle;
        rotation = -Math.signum(wheelVelocity) * MAX_DEFLECTION * (1 - phase / sectorAngle);
    }

    public void draw(Canvas canvas, float x, float y) {
        canvas.save();
        canvas.rotate((float) rotation, x, y);
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
        canvas.restore();
    }
}
