/*
 * Draws one bitmap region as a flat panel tilted about its horizontal centre line by a shared
 * Camera, and shows a grey plate instead when the tilt turns its back to the viewer. The
 * constructor fixes the region and its drawing size, and callers set the angle before each draw.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class BjPart {
    private Paint paint;
    private Bitmap bitmap;
    private Rect sourceRect;
    private int alpha;
    private float angle;
    private Matrix matrix;
    private float progress;
    private Camera camera;
    private Rect destRect;

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * destRect sits at the origin with the region's own size, so the panel is drawn at source size
     * and is placed only by the camera translations in draw.
     */
    public BjPart(Bitmap bitmap, Rect rect, Camera camera) {
        this.camera = camera;
        this.paint = new Paint();
        this.paint.setColor(Color.RED);
        this.paint.setStyle(Paint.Style.FILL);
        this.matrix = new Matrix();
        this.bitmap = bitmap;
        this.progress = 0;
        this.sourceRect = rect;
        this.destRect = new Rect(0, 0, sourceRect.width(), sourceRect.height());
    }

    /**
     * cy is negated because Camera's y axis points up while canvas y points down; the camera is
     * saved and restored around each draw so that one part's transforms never build up on the
     * shared Camera.
     */
    public void draw(Canvas canvas, float cx, float cy) {
        float gradualAngle = 359 * progress;
        canvas.save();
        camera.save();
        camera.translate(cx, -cy, 0);
        // Moving to the panel centre, rotating and moving back makes the panel pivot on its middle
        // rather than on its top edge.
        camera.translate((destRect.width() * .5f), (-destRect.height() * .5f), 0);
        // The angle is in degrees and is not wrapped: only values strictly between 90 and 270 draw
        // the grey back, so 450 or -120 still draws the front.
        camera.rotateX(angle);
        camera.translate((-destRect.width() * .5f), (destRect.height() * .5f), 0);
        camera.applyToCanvas(canvas);
        // back side of the part faces the viewer: draw a plain grey rectangle
        if (angle > 90 && angle < 270) {
            paint.setColor(0xFFC4C4C4);
            canvas.drawRect(destRect, paint);
        } else {
            paint.setAlpha(255);
            canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
        }
        camera.restore();
        canvas.restore();

    }

}
