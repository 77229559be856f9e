/*
 * Scales bitmaps and text to the current screen height and draws labels centred in a box.
 * decodeScaled decodes a resource and hands it to scale. All four draw methods go through
 * drawCentred, which borrows the caller's Paint and puts its style and colour back afterwards.
 * drawTextInRect and measureText multiply the text size by screenHeight / 320, while drawText,
 * drawTextRgb and drawTextInBounds use the size exactly as given.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Sizes bitmaps and text against the screen height: a bitmap to a fraction of it, a text size given
 * for a 320 px high screen to this one; and draws text centred in a box.
 */
public class BitmapScaler {
    public static final float REFERENCE_HEIGHT = 320f;

    public static Bitmap decodeScaled(int screenHeight, Context context, int resourceId, float relativeHeight) {
        return scale(screenHeight, context, BitmapFactory.decodeResource(context.getResources(), resourceId), relativeHeight, true);
    }

    /**
     * The bitmap at relativeHeight of the screen height, its aspect kept; filter smooths it.
     */
    public static Bitmap scale(int screenHeight, Context context, Bitmap bitmap, float relativeHeight, boolean filter) {
        // A missing or zero-height bitmap is returned unchanged, so the width division below never
        // divides by zero.
        if (bitmap == null || bitmap.getHeight() == 0) {
            return bitmap;
        }
        // With screen height 720 and relativeHeight 0.1, height is 72, and a 200x100 bitmap gets
        // width 200 * 72 / 100 = 144. Math.max(1, ...) stops a tiny fraction from giving a zero
        // size, which createScaledBitmap rejects.
        int height = Math.max(1, (int) (screenHeight * relativeHeight));
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static void drawText(Context context, Canvas canvas, Paint paint, String text, RectF box, int color, float textSize) {
        drawCentred(canvas, paint, text, box, color, textSize);
    }

    public static void drawTextRgb(Context context, Canvas canvas, Paint paint, String text, RectF box, int alpha, int red, int green, int blue, float textSize) {
        drawCentred(canvas, paint, text, box, Color.argb(alpha, red, green, blue), textSize);
    }

    public static void drawTextInBounds(int screenHeight, Canvas canvas, Paint paint, String text, RectF box, int color, float textSize) {
        drawCentred(canvas, paint, text, box, color, textSize);
    }

    public static void drawTextInRect(int screenHeight, Canvas canvas, Paint paint, String text, RectF box, int alpha, int red, int green, int blue, float referenceTextSize) {
        // A reference size of 12 on a 480 px high screen becomes 12 * 480 / 320 = 18.
        drawCentred(canvas, paint, text, box, Color.argb(alpha, red, green, blue), referenceTextSize * screenHeight / REFERENCE_HEIGHT);
    }

    public static void measureText(int screenHeight, String text, float referenceTextSize, Typeface typeface, Rect bounds) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(referenceTextSize * screenHeight / REFERENCE_HEIGHT);
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    /**
     * out = from + (to - from) * fraction, edge by edge.
     */
    public static void interpolateRect(RectF out, RectF from, RectF to, float fraction) {
        // Fraction 0 gives from and 1 gives to; a left edge going from 0 to 100 at fraction 0.25
        // comes out at 25.
        out.set(from.left + (to.left - from.left) * fraction, from.top + (to.top - from.top) * fraction,
                from.right + (to.right - from.right) * fraction, from.bottom + (to.bottom - from.bottom) * fraction);
    }

    private static void drawCentred(Canvas canvas, Paint paint, String text, RectF box, int color, float textSize) {
        Paint.Style style = paint.getStyle();
        int previousColor = paint.getColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down to put the glyphs' middle on the box centre. With ascent -28 and descent
        // 8, the baseline lands at centerY + 10.
        canvas.drawText(text, box.centerX(), box.centerY() - (metrics.ascent + metrics.descent) / 2, paint);
        // Style and colour go back to the caller's values, but alignment is set to LEFT whatever
        // it was before.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(previousColor);
        paint.setStyle(style);
    }
}
