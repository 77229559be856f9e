/*
 * Draws an outline under a TextView's text. setStroke stores the width, colour, join and miter
 * limit and asks for a redraw. onDraw then strokes the text layout with the view's own paint
 * before TextView draws the filled text over it. A width of zero or less, the default, leaves
 * drawing to TextView alone.
 */
package com.brisaro.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can draw an outline around its glyphs (setStroke) under the filled text.
 */
@SuppressLint("AppCompatCustomView")
public class MagicTextView extends TextView {
    /**
     * Outline width in pixels; any value above zero turns the outline on.
     */
    private float strokeWidth;
    private int strokeColor;
    private Paint.Join strokeJoin;
    private float strokeMiter;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStroke(float width, int color, Paint.Join join, float miter) {
        strokeWidth = width;
        strokeColor = color;
        strokeJoin = join;
        strokeMiter = miter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is the text layout drawn once with a stroking paint, under the normal text.
        if (strokeWidth > 0 && getLayout() != null) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);
            paint.setColor(strokeColor);
            canvas.save();
            // The layout draws from its own origin, so the canvas is shifted by the paddings,
            // compound drawables included on the left, to line the outline up with the text
            // super.onDraw draws; save and restore keep that shift out of the later drawing.
            canvas.translate(getCompoundPaddingLeft(), getTotalPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            // The shared paint goes back to fill so super.onDraw fills the glyphs instead of
            // stroking them again.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
