package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The stand the wheel sits in, drawn centred under the wheel from the given top.
 */
public class Holster {
    public final Bitmap bitmap;

    public Holster(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas, float y) {
        canvas.drawBitmap(bitmap, LuckyWheelView.wheelCenterX - bitmap.getWidth() / 2f, y, null);
    }
}
