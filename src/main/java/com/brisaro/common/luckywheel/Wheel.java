package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * The wheel's disc, its sectors and its motion. Angles are in degrees and grow clockwise;
 * velocity and acceleration are per step, where one second of frame time is 10 steps times the
 * speed factor. The sector under the pointer (at the top) is
 * floor((angle + angleOffset) / sectorAngle) modulo the item count, which is how the view reads
 * it; setTarget picks the angle to rest on so that this gives the winning index.
 */
public class Wheel {
    public enum State {
        START, ACCELERATE, CONSTANT, DECELERATE, STOP
    }

    private static final float BASE_MAX_VELOCITY = 20f;

    public State state = State.START;
    public float angle;
    public float angleOffset;
    public float sectorAngle;
    /** Angle the wheel turns back after passing its target, so it settles like a ratchet. */
    public float stopAngle;
    public float velocity;
    public float acceleration;
    public float maxVelocity = BASE_MAX_VELOCITY;
    public float radius;
    public List items;

    private Bitmap bitmap;
    private float speedFactor = 1;
    private float spinStrength;
    private float peakAngle;
    private float finalAngle;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Wheel(Bitmap bitmap, List items) {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setContent(bitmap, items);
    }

    public void setContent(Bitmap bitmap, List items) {
        this.bitmap = bitmap;
        this.items = items;
        radius = bitmap.getWidth() / 2f;
        sectorAngle = 360f / Math.max(1, items.size());
        angleOffset = sectorAngle / 2f;
        stopAngle = sectorAngle / 3f;
        textPaint.setTextSize(radius * 0.12f);
    }

    public void setSpeedFactor(float speedFactor) {
        this.speedFactor = speedFactor;
    }

    public float getSpinStrength() {
        return spinStrength;
    }

    /** The fling strength; a spin runs up to the base top speed times this strength, at least 1. */
    public void setSpinStrength(float spinStrength) {
        this.spinStrength = spinStrength;
        maxVelocity = BASE_MAX_VELOCITY * Math.max(spinStrength, 1f);
    }

    /**
     * Sets the deceleration so the wheel turns at least two more rounds, passes the place where
     * sector index lies under the pointer (latencyAngle further into it, below angleOffset) by
     * stopAngle, and comes to rest there; the turn back is the view's STOP phase.
     */
    public void setTarget(int index, float latencyAngle) {
        angle %= 360f;
        finalAngle = index * sectorAngle + sectorAngle / 4f + latencyAngle - angleOffset;
        while (finalAngle + stopAngle < angle + 720f) finalAngle += 360f;
        peakAngle = finalAngle + stopAngle;
        velocity = Math.max(velocity, 1f);
        acceleration = -velocity * velocity / (2f * (peakAngle - angle));
    }

    public void update(float numSec) {
        float steps = numSec * speedFactor * 10f;
        float previous = velocity;
        velocity += acceleration * steps;
        if (state == State.DECELERATE && previous > 0 && velocity <= 0) {
            angle = peakAngle;
            velocity = 0;
        } else if (state == State.STOP && previous < 0 && velocity >= 0) {
            angle = finalAngle;
            velocity = 0;
        } else {
            angle += velocity * steps;
        }
    }

    public void draw(Canvas canvas, float centerX, float centerY) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        // Item i is centred at -i * sectorAngle, so it is under the pointer at angle i * sectorAngle.
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.get(i);
            canvas.save();
            canvas.rotate(-i * sectorAngle);
            if (item.image != null) {
                float size = radius * 0.22f;
                canvas.drawBitmap(item.image, null, new android.graphics.RectF(-size / 2, -radius * 0.55f - size / 2, size / 2, -radius * 0.55f + size / 2), null);
            }
            canvas.drawText(item.amount, 0, -radius * 0.78f, textPaint);
            canvas.restore();
        }
        canvas.restore();
    }
}
