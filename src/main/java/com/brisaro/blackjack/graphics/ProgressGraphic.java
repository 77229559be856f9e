/*
 * Draws a seat's turn timer on the board canvas, placed from
 * AllPrecomputations.SEAT_RECT[seatIndex] and scaled by the seat's scale fraction. setProgress
 * stores the elapsed fraction and colour, and draw (a filled bar) and drawProgressTime (a rounded
 * outline) then read them each frame. drawNtpFailedTime strokes the whole seat rect in green
 * instead. All three share one Paint and the reusable gradient arrays.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.activities.GameBoard;

import unnamed.LevelCalculator;

public class ProgressGraphic
{
	public static final int TRANSPARENT_COLOR = Color.argb(0, 0, 0, 0);
	public static final int TIMELEFT_COLOR_START = Color.argb(255, 0, 180, 0);
	private Paint paint;
	private float fraction;
	private int colorArgb;

	private RectF bounds;
	private Path path;
	private int[] gradientColors;
	private float[] gradientPositions;
	private float scale;
	private Matrix matrix;
	private int seatIndex;
	private float strokeMargin;
	float cornerRadius;

	public ProgressGraphic(int index, float scl)
	{
		scale = scl;
		seatIndex = index;
		// The bounds extend by this margin on each side so the outline stroke is not clipped.
		strokeMargin = 1f * GameApp.density;

		cornerRadius = 8.5f * GameApp.density;
		bounds = new RectF(-strokeMargin, -strokeMargin, 61f * GameApp.density + strokeMargin, 17f * GameApp.density + strokeMargin);
		path = new Path();
		path.addRoundRect(new RectF(0.0f, 0.0f, GameApp.density * 61f, GameApp.density * 17f), cornerRadius, cornerRadius, Path.Direction.CCW);
		paint = new Paint();
		paint.setAntiAlias(true);
		gradientColors = new int[4];
		gradientPositions = new float[4];
		matrix = new Matrix();
	}

	/**
	 * Takes the fraction of time left: left 0.7 gives fraction 0.3 elapsed, and the colour is
	 * recomputed from that through LevelCalculator.blend.
	 */
	public void setProgress(Float left)
	{
		fraction = 1 - left;
		colorArgb = LevelCalculator.blend(TIMELEFT_COLOR_START, 0.0f, fraction);
	}
	
	public void drawNtpFailedTime(Canvas canvas, Table table)
	{
		canvas.save();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f * GameApp.density * GameBoard.uiScale);
		paint.setColor(0xFF00FF00);
		canvas.drawRoundRect(AllPrecomputations.SEAT_RECT[seatIndex], cornerRadius, cornerRadius, paint);
		canvas.restore();
		paint.setShader(null);
	}

	/**
	 * Skips drawing when the colour is fully transparent.
	 */
	public void drawProgressTime(Canvas canvas, Table table)
	{
		if (Color.alpha(colorArgb) != 0)
		{
			// Colours are transparent from 0 up to fraction and solid from fraction to 1, so the
			// coloured part shrinks as time runs out.
			gradientColors[0] = TRANSPARENT_COLOR;
			gradientColors[1] = TRANSPARENT_COLOR;
			gradientColors[2] = colorArgb;
			gradientColors[3] = colorArgb;

			gradientPositions[0] = 0.0001f;
			gradientPositions[1] = fraction - 0.0001f;
			gradientPositions[2] = fraction;
			gradientPositions[3] = 1.0f;
			paint.setColor(colorArgb);

			canvas.save();
			paint.setColor(colorArgb);

			matrix.reset();
			// SweepGradient angles start at 3 o'clock; rotating by -90 degrees starts the sweep at
			// 12 o'clock.
			matrix.setRotate(-90f, bounds.centerX(), bounds.centerY());
			SweepGradient sweepGradient = new SweepGradient(bounds.centerX(), bounds.centerY(), gradientColors, gradientPositions);
			sweepGradient.setLocalMatrix(matrix);
			paint.setShader(sweepGradient);
			// The outline sits 48 dp right and 44 dp down from the seat's top-left corner, in seat
			// scale.
			canvas.translate(AllPrecomputations.SEAT_RECT[seatIndex].left + 48.0f * GameApp.density * scale, AllPrecomputations.SEAT_RECT[seatIndex].top + 44.0f * GameApp.density * scale);

			paint.setStyle(Paint.Style.STROKE);
			canvas.scale(scale, scale);
			paint.setStrokeWidth(2.0f * GameApp.density * GameBoard.uiScale);

			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			canvas.restore();
			// The shader is cleared so later plain strokes on this paint do not reuse the sweep.
			paint.setShader(null);
		}
	}
	
	
	public void draw(Canvas canvas)
	{
		gradientColors[0] = TRANSPARENT_COLOR;
		gradientColors[1] = TRANSPARENT_COLOR;
		gradientColors[2] = colorArgb;
		gradientColors[3] = colorArgb;

		gradientPositions[0] = 0.0001f;
		gradientPositions[1] = fraction - 0.0001f;
		gradientPositions[2] = fraction;
		gradientPositions[3] = 1.0f;
		paint.setColor(colorArgb);
		// Runs from right (x = width) to left, so gradient position 0 is the right edge: at
		// fraction 0.25 the right quarter is transparent.
		LinearGradient gradient = new LinearGradient(bounds.width(), 0.0f, 0.0f, 0.0f, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.save();
		// Places the bar 4 dp from the seat's left edge, with its bottom 3.7 dp above the seat's
		// bottom, both in seat scale.
		canvas.translate(AllPrecomputations.SEAT_RECT[seatIndex].left + 4.0f * GameApp.density * scale, AllPrecomputations.SEAT_RECT[seatIndex].top + AllPrecomputations.SEAT_RECT[seatIndex].height()
				- (bounds.height() + 3.7f * GameApp.density) * scale);
		canvas.scale(scale, scale);
		canvas.drawRect(bounds, paint);
		canvas.restore();
	}
}
