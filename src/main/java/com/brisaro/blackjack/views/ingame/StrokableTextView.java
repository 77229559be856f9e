package com.brisaro.blackjack.views.ingame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.widget.TextView;

/**
 * A text view that can draw its text with an outline.
 */
public interface StrokableTextView {

/**
 * The default stroke style
 */
class DefaultStroke {

  /**
   * The view whose text, typeface and size are read; only its text is read again at draw time.
   */
  public final TextView textView;
  public final Paint strokePaint;
  public final Paint fillPaint;
  public RectF bounds = new RectF();

  public DefaultStroke(TextView textView) {

    this.textView = textView;

    strokePaint = new Paint();
    fillPaint = new Paint();

    strokePaint.setTypeface(textView.getTypeface());
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(Color.argb(255, 0, 0, 0));
    strokePaint.setAntiAlias(true);

    fillPaint.setTypeface(textView.getTypeface());
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);
    fillPaint.setColor(Color.WHITE);

    // A text size of 45 px gives 45 / 30 * 2 = 3, truncated to a whole pixel.
    strokePaint.setStrokeWidth((int) (textView.getTextSize() / 30 * 2));

    // The outline text is drawn 10% larger than the fill so the outline extends past the filled
    // glyphs.
    strokePaint.setTextSize(textView.getTextSize() * 1.1f);
    fillPaint.setTextSize(textView.getTextSize());

    // Bounds are taken once, so a DefaultStroke built before layout sees a zero size, clips
    // everything away, and draws nothing.
    bounds.left = 0;
    bounds.top = 0;
    bounds.right = textView.getWidth();
    bounds.bottom = textView.getHeight();

  }

  /**
   * The fill is drawn first so the outline sits on top of it.
   */
  public void draw(Canvas canvas) {
    drawCenteredText(canvas, textView.getText().toString(), bounds, fillPaint);
    drawCenteredText(canvas, textView.getText().toString(), bounds, strokePaint);
  }

  public final void drawCenteredText(Canvas canvas,
                                String text,
                                RectF bounds,
                                Paint paint) {


    Rect textBounds = new Rect();
    paint.getTextBounds(text,
        0,
        text.length(),
        textBounds);

    // Center of the glyphs relative to the baseline origin; for bounds of top -30 and bottom 10
    // this is -10, above the baseline.
    final float tx1 = (textBounds.right + textBounds.left) / 2.0f;
    final float ty1 = (textBounds.bottom + textBounds.top) / 2.0f;
    final float tx2 = (bounds.right + bounds.left) / 2.0f;
    final float ty2 = (bounds.bottom + bounds.top) / 2.0f;

    // The save and restore pair keeps the clip and translation from leaking into later drawing on
    // the canvas.
    canvas.save();

    /*
     * intersect the clipping region with a rectangle corresponding
     * to our textview
     */
    canvas.clipRect(bounds,
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? Region.Op.INTERSECT : Region.Op.REPLACE);

    // Translate the text so it's centered on the view:

    canvas.translate(tx2 - tx1,
        ty2 - ty1);

    // After the translate, drawing at the origin lands the text's center on the center of bounds.
    canvas.drawText(text,
        0,
        0,
        paint);

    canvas.restore();
  }
}
}
