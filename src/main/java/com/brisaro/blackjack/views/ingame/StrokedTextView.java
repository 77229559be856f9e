package com.brisaro.blackjack.views.ingame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.widget.TextView;

import com.brisaro.blackjack.interfaces.BlackjackCommonFontedTextView;

/**
 * A TextView that draws its text itself, centered in the view, as a colored fill covered by a
 * black outline in BlackJackFont. setupPaints sets the outline width and fill color. onDraw
 * refreshes typeface and size on each pass and then draws the fill and the outline.
 */
public class StrokedTextView extends TextView implements BlackjackCommonFontedTextView {

    /**
     * Reused by every draw so measuring text allocates no new Rect.
     */
    public final Rect textBounds = new Rect();
    public final RectF bounds = new RectF();

    public final Paint strokePaint = new Paint();
    public final Paint fillPaint = new Paint();

    public StrokedTextView(Context context) {
        super(context);

        applyFont(this);
    }

    /**
     * The clip is saved and restored for each paint, so the fill pass cannot affect the outline
     * pass.
     */
    private void drawCenteredText(Canvas canvas, String text, RectF bounds, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting the glyph center from the view center gives the offset that centers the
        // text; a 100-pixel-high view with glyph center -10 moves the baseline to y 60.
        final float tx1 = (textBounds.right + textBounds.left) / 2.0f;
        final float ty1 = (textBounds.bottom + textBounds.top) / 2.0f;
        final float tx2 = (bounds.right + bounds.left) / 2.0f;
        final float ty2 = (bounds.bottom + bounds.top) / 2.0f;
        canvas.save();
        /*
         * intersect the clipping region with a rectangle corresponding
         * to our textview
         */
        canvas.clipRect(bounds, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? Region.Op.INTERSECT : Region.Op.REPLACE);
        // Translate the text so it's centered on the view:
        canvas.translate(tx2 - tx1, ty2 - ty1);
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();
    }

    @Override
    public void applyFont(TextView textView) {
        new BlackjackCommonFontedTextView.BlackJackFont().applyFont(textView);
    }

    /**
     * Must run before the first draw, or both paints keep the defaults of fill style, width 0 and
     * black. A text size of 60 gives a stroke width of 60 / 40 * 2 = 3.
     */
    public void setupPaints(int color) {
        int strokeWidth = (int) (getTextSize() / 40 * 2);

        strokePaint.setTypeface(getTypeface());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.argb(255, 0, 0, 0));
        strokePaint.setAntiAlias(true);

        fillPaint.setTypeface(getTypeface());
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both paints use 90% of the view's text size, which leaves room for the outline inside
        // the view.
        final float textSize = getTextSize() * 0.9f;

        strokePaint.setTypeface(getTypeface());
        fillPaint.setTypeface(getTypeface());
        strokePaint.setTextSize(textSize);
        fillPaint.setTextSize(textSize);

        // Bounds are read again on every draw, so size changes apply without extra calls.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();

        // super.onDraw is not called, so the TextView's own text rendering never appears; only
        // these two passes do.
        drawCenteredText(canvas, getText().toString(), bounds, fillPaint);
        drawCenteredText(canvas, getText().toString(), bounds, strokePaint);
    }
}
