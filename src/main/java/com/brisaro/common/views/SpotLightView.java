/*
 * Draws a bitmap resource, then masks it with a radial gradient centred on the bottom middle of
 * the canvas, so the gradient's alpha decides how much of the bitmap shows. setProgress clamps its
 * value to 0..1 and asks for a redraw. Each draw rebuilds the gradient so that its radius shrinks
 * as progress grows. The bitmap and paint are created lazily on the first draw.
 */
package com.brisaro.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.util.AttributeSet;
import android.view.View;

import com.brisaro.common.R;

@SuppressLint("NewApi")
public class SpotLightView extends View {
	public RadialGradient gradient;
	/**
	 * Alpha-only colours, paired index by index with _gradientStops, so both arrays must keep the
	 * same length (seven each); opacity falls from 0x90 at the centre to 0x05 at the rim.
	 */
	public int[] _gradientColors = new int[] { 0x90000000, 0x50000000, 0x50000000, 0x50000000, 0x20000000, 0x15000000, 0x05000000 };
	public float[] _gradientStops = new float[] { 0, 0.2f, 0.4f, 0.6f, 0.8f, 0.9f, 1 };
	public Paint mPaint;
	public float mProgress;
	public float mAngle;
	public Bitmap mBackgroundBitmap;

	public SpotLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A hardware layer gives the DST_IN pass below an offscreen buffer, so the mask only
		// affects this view's own pixels.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}


	/**
	 * Out-of-range input is clamped, for example 1.3 becomes 1 and -0.2 becomes 0.
	 */
	public void setProgress(float value) {
		mProgress = value;

		if (mProgress < 0) {
			mProgress = 0;
		}

		if (mProgress > 1) {
			mProgress = 1;
		}

		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// The null gradient marks the first draw, when the canvas size is known; the bitmap and
		// paint are built only here.
		if (gradient == null) {
			gradient = new RadialGradient(canvas.getWidth() * 0.5f, canvas.getHeight(), canvas.getHeight(), _gradientColors, _gradientStops, android.graphics.Shader.TileMode.CLAMP);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n1, opts);
			mPaint = new Paint();
		}
		
		canvas.save();
		canvas.drawARGB(0, 0, 0, 0);

		// The shader set here is replaced just below by the gradient rebuilt for the current
		// progress, which is the one used for this frame.
		mPaint.setShader(gradient);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setColor(0xff000000);

		// The radius is height × (1 − progress), for example 800 × 0.75 = 600 at progress 0.25,
		// and it is floored at Float.MIN_VALUE because RadialGradient rejects a radius of zero.
		gradient = new RadialGradient(canvas.getWidth() * 0.5f, canvas.getHeight(), Math.max(canvas.getHeight() * (1 - mProgress), Float.MIN_VALUE), _gradientColors, _gradientStops, android.graphics.Shader.TileMode.CLAMP);
		mPaint.setShader(gradient);

		canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
		// With DST_IN, the bitmap drawn just before keeps only as much alpha as the gradient has
		// at each pixel; CLAMP extends the rim colour beyond the radius.
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaint);

		canvas.restore();
	}

	public float getAngle() {
		return mAngle;
	}

	public void setAngle(float value) {
		mAngle = value;
	}
}
