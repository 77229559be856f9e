/*
 * Paints a rounded rectangle with a diagonal band of translucent white that fades out at both
 * ends. Shifting the gradient by translate moves the band, and setTranslate redraws, so repeated
 * calls make the highlight sweep across. onSizeChanged creates the rect and gradient that onDraw
 * needs.
 */
package com.brisaro.blackjack.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brisaro.blackjack.GameApp;

public class ShineView extends View {

	final int[] gradientColors = { 0x00FFFFFF, 0x90FFFFFF, 0x00FFFFFF };
	final float[] gradientPositions = { 0f, 0.5f, 1f };
	float margin = 10f*GameApp.density;
	private Paint paint = new Paint();
	private LinearGradient gradient;
	private RectF rect;
	private float translate;
	private Matrix matrix;

	public ShineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		translate = -100;
		matrix = new Matrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both are rebuilt for each new size. The gradient runs corner to corner inside the
		// margin, and CLAMP keeps the transparent end colors beyond it.
		rect = new RectF(0, 0, w, h);		
		gradient = new LinearGradient(margin, margin, w - margin, h - margin,
				gradientColors, gradientPositions, Shader.TileMode.CLAMP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		matrix.reset();
		// Only the shader moves; the rectangle stays put, so the band slides across a fixed shape.
		matrix.setTranslate(translate, 0);
		gradient.setLocalMatrix(matrix);
		paint.setShader(gradient);
		canvas.drawRoundRect(rect, 8, 8, paint);
		paint.setShader(null);
	}
	
	public float getTranslate() {
		return translate;
	}

	public void setTranslate(float translate) {		
		this.translate = translate;
		invalidate();
	}
}
