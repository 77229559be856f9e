/*
 * Draws its text twice, first as an outline and then as a fill on top, with each pass centred on
 * the view's bounds in place of the default text drawing. The constructor creates both paints and
 * sizes the stroke from the text size. setColors gives both paints their colours and a text size
 * of 90% of the view's text size, so it needs to run before the text looks right.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

public class StrokedTextView extends MyTextView {
	public Paint strokePaint;
	public Paint fillPaint;
	public RectF bounds = new RectF();
	public Rect textBounds = new Rect();	

	public StrokedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The stroke width is taken from the text size at construction and truncated, so a size of
		// 50 gives 8 px.
		int strokeWidth = (int) (getTextSize() * 0.16f);

		strokePaint = new Paint();
		strokePaint.setTypeface(getTypeface());
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAntiAlias(true);

		fillPaint = new Paint();
		fillPaint.setTypeface(getTypeface());
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
	}

	/**
	 * Centres the text's measured ink bounds, not its advance width, on the rectangle. For bounds
	 * 2..102 × -40..0 the text centre is (52, -20); in a 200×100 rect the canvas centre is (100,
	 * 50), so the text is drawn at baseline (48, 70).
	 */
	public void drawTextCentered(Canvas canvas, String text, RectF canvasRect, Paint paint) {
		paint.getTextBounds(text, 0, text.length(), textBounds);
		float textX = (textBounds.right + textBounds.left) / 2.0f;
		float textY = (textBounds.bottom + textBounds.top) / 2.0f;

		float canvasX = (canvasRect.right + canvasRect.left) / 2;
		float canvasY = (canvasRect.bottom + canvasRect.top) / 2;

		canvas.save();
		// From API 28, clip operations other than INTERSECT and DIFFERENCE are rejected, which is
		// why the op is chosen by SDK level.
		canvas.clipRect(canvasRect, Build.VERSION.SDK_INT >= 28 ? Region.Op.INTERSECT : Region.Op.REPLACE);
		canvas.translate(canvasX - textX, canvasY - textY);
		canvas.drawText(text, 0, 0, paint);
		// Restoring undoes both the clip and the translate, so the second pass starts from a clean
		// canvas.
		canvas.restore();
	}

	/**
	 * super.onDraw is not called, so the TextView's own rendering is skipped. The fill is drawn
	 * after the stroke so that it covers the inner half of the outline.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = getWidth();
		bounds.bottom = getHeight();

		drawTextCentered(canvas, (String) getText(), bounds, strokePaint);
		drawTextCentered(canvas, (String) getText(), bounds, fillPaint);
	}

	public void setColors(int fillColor, int strokeColor) {
		fillPaint.setColor(fillColor);
		strokePaint.setColor(strokeColor);
		float textSize = getTextSize();
		strokePaint.setTextSize(textSize * 0.9f);
		fillPaint.setTextSize(textSize * 0.9f);
	}

}
