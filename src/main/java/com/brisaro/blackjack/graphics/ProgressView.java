/*
 * Standalone View version of the timer bar, filling its own bounds with the same
 * transparent-to-colour linear gradient as ProgressGraphic's draw. setProgress only stores state,
 * and onDraw paints from it.
 */
package com.brisaro.blackjack.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.LevelCalculator;

public class ProgressView extends View
{
	public static final int TRANSPARENT_COLOR = Color.argb(0, 0, 0, 0);
	public static final int TIMELEFT_COLOR_START = Color.argb(255, 0, 180, 0);

	private Paint paint;
	private float fraction;
	private int colorArgb;
	private RectF bounds;
	private int[] gradientColors;
	private float[] gradientPositions;

	public ProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Width and height are still 0 before layout, so onSizeChanged sets the real bounds later.
		bounds = new RectF(0.0f, 0.0f, getWidth(), getHeight());
		paint = new Paint();
		paint.setAntiAlias(true);
		gradientColors = new int[4];
		gradientPositions = new float[4];
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		bounds = new RectF(0.0f, 0.0f, w, h);

	}

	/**
	 * Does not invalidate the view; the caller must call invalidate() for the new progress to be
	 * drawn.
	 */
	public void setProgress(Float left)
	{
		fraction = 1 - left;
		colorArgb = LevelCalculator.blend(TIMELEFT_COLOR_START, 0.0f, fraction) - 570425344;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		gradientColors[0] = TRANSPARENT_COLOR;
		gradientColors[1] = TRANSPARENT_COLOR;
		gradientColors[2] = colorArgb;
		gradientColors[3] = colorArgb;

		gradientPositions[0] = 0.0001f;
		gradientPositions[1] = fraction - 0.0001f;
		gradientPositions[2] = fraction;
		gradientPositions[3] = 1.0f;
		paint.setColor(colorArgb);

		// Right-to-left gradient: the elapsed fraction on the right is transparent and the rest is
		// filled with the colour.
		LinearGradient gradient = new LinearGradient(bounds.width(), 0.0f, 0.0f, 0.0f, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.save();
		canvas.drawRect(bounds, paint);
		canvas.restore();
	}
}
