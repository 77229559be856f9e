/*
 * Draws the view's text as an outline followed by a fill, both centered in the view, in place of
 * TextView's normal text drawing. The outline color and letter spacing come from XML attributes,
 * and the outline width comes from the text size.
 */
package com.brisaro.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

@SuppressLint("AppCompatCustomView")
public class SnakeStrokedTextView extends TextView {

    /**
     * These paints are set up once, in the constructor.
     */
    public Paint strokePaint = new Paint();
    public Paint fillPaint = new Paint();
    public RectF bounds = new RectF();
    public Rect textBounds = new Rect();

    public SnakeStrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTypeface(CommonApplication.getInstance().getPassionOneTypeface());

        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }

        int px;

        // The outline is one tenth of the text size: 60 px text gives a 6 px stroke. It is not
        // recomputed if the text size changes later.
        px = (int) ((getTextSize() / 30.0f) * 3.0f);
        strokePaint.setTypeface(getTypeface());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(px);
        strokePaint.setAntiAlias(true);

        fillPaint.setTypeface(getTypeface());
        fillPaint.setStyle(Paint.Style.FILL);
        // The fill color is read once, here, so later text color changes do not reach fillPaint.
        fillPaint.setColor(this.getCurrentTextColor());
        fillPaint.setAntiAlias(true);

    }

    /**
     * Centers the text's glyph bounds on the rectangle. Example: bounds x 2..102 and y -40..10
     * give a center of (52, -15). In a 200×100 rectangle, the canvas is moved by (48, 65) and the
     * baseline is drawn at the origin.
     */
    public void drawCenteredText(Canvas canvas, String string, RectF b, Paint paint) {
        paint.getTextBounds(string, 0, string.length(), textBounds);

        float cx = (textBounds.right + textBounds.left) / 2.0f;
        float cy = (textBounds.bottom + textBounds.top) / 2.0f;
        float nx = (b.right + b.left) / 2.0f;
        float ny = (b.bottom + b.top) / 2.0f;

        canvas.save();
        // From API 28, clipRect accepts only ops that do not enlarge the clip, so INTERSECT is
        // used there.
        canvas.clipRect(b, Build.VERSION.SDK_INT >= 28 ? Region.Op.INTERSECT : Region.Op.REPLACE);
        canvas.translate(nx - cx, ny - cy);

        canvas.drawText(string, 0, 0, paint);

        canvas.restore();
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SnakeStrokedTextView);
        String colorString = ta.getString(R.styleable.SnakeStrokedTextView_strokeColor);
        // Parses the strokeColor attribute as a color string.
        strokePaint.setColor(Color.parseColor(colorString));
        float f = ta.getFloat(R.styleable.SnakeStrokedTextView_letterSpacing, 0.0f);
        setLetterSpacing(f);
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float textSize = getTextSize();
        strokePaint.setTextSize(textSize);
        fillPaint.setTextSize(textSize);

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();

        try {
            // The outline is drawn first and the fill over it, so the fill covers the inner half
            // of the stroke. Any exception skips the text for that frame.
            drawCenteredText(canvas, getText().toString(), bounds, strokePaint);
            drawCenteredText(canvas, getText().toString(), bounds, fillPaint);
        } catch (Exception e) { }
    }

    @Override
    public void setLetterSpacing(float spacing) {
        // The TextView constructor may call this before the paints are created
        if (strokePaint != null) {
            super.setLetterSpacing(spacing);
            // Both paints get the same spacing, so the measured bounds match what is drawn.
            strokePaint.setLetterSpacing(spacing);
            fillPaint.setLetterSpacing(spacing);
        }
    }
}
