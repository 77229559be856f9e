/*
 * A table seat button drawn as two bitmaps at the precomputed position for its index. The top
 * bitmap rises with progress, while the lower one stays at downOffset. A press starts on
 * ACTION_DOWN inside bounds, and a click fires only on ACTION_UP inside bounds. Every read, write,
 * draw and touch goes through the lock from TouchButton.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.blackjack.activities.GameBoard;

public class SitButton extends TouchButton implements Touchable {

	private Bitmap bitmap;
	private Bitmap bitmapDown;

	private int which;
	private PointF position;
	private RectF bounds;
	private float progress;
	private float downOffset;
	private float pressOffset;

	public void setProgress(float progress) {
		synchronized (lock) {
			this.progress = progress;
		}
	}

	public float getProgress() {
		synchronized (lock) {
			return progress;
		}
	}

	public int getWhich() {
		synchronized (lock) {
			return which;
		}
	}

	private Matrix matrix = new Matrix();

	public SitButton(int which, Bitmap bitmap, Bitmap bitmapDown) {

		this.which = which;
		this.bitmap = bitmap;
		this.bitmapDown = bitmapDown;

		position = AllPrecomputations.SIT_BUTTON_POSITIONS[which];
		bounds = AllPrecomputations.SIT_BUTTON_RECT[which];
		// For example, a 100-pixel-high rect gives downOffset 85 and pressOffset -30, so progress
		// 0.5 lifts the top bitmap by 15.
		downOffset = bounds.height() * 0.85f;
		pressOffset = -AllPrecomputations.SIT_BUTTON_RECT[which].height()
				* 0.30f;
		progress = 0f;

		matrix.setScale(GameBoard.bitmapScale, GameBoard.bitmapScale);
	}

	@Override
	public void draw(Canvas canvas) {
		synchronized (lock) {

			if (visible) {
				if (progress < 1.0f)
					drawButton(canvas, paint, position, 255);
				else
					drawButton(canvas, paint, position, 255);
			}
		}
	}

	private void drawButton(Canvas canvas, Paint paint, PointF place, int alpha) {
		paint.setAlpha(alpha);
		canvas.save();

		canvas.translate(place.x, place.y);

		canvas.save();
		canvas.translate(0, this.pressOffset * progress);
		canvas.drawBitmap(bitmap, matrix, paint);
		canvas.restore();

		canvas.translate(0, this.downOffset);
		canvas.drawBitmap(bitmapDown, matrix, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouch(MotionEvent e) {

		synchronized (lock) {
			// A pressed button still takes events after it is hidden, so the ACTION_UP can clear
			// pressed.
			if (!pressed && !visible)
				return false;
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (bounds.contains(e.getX(), e.getY())) {
					pressed = true;
					return true;
				}

				break;
			case MotionEvent.ACTION_UP:
				if (!pressed)
					return false;
				pressed = false;
				// Releasing outside bounds clears the press without a click, but the event is
				// still consumed.
				if (bounds.contains(e.getX(), e.getY())) {
					if (listener != null)
						listener.onClick(e);
				}
				return true;

			case MotionEvent.ACTION_MOVE:
				if (pressed)
					return true;
				break;
			}
			return false;
		}
	}
}
