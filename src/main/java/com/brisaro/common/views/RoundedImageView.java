/*
 * Draws an ImageView's content clipped to a rounded rectangle with separate radii per corner, then
 * an optional stroke along the same outline. Radii and stroke width arrive in dp, from XML
 * attributes or from either set overload. They are stored in px by multiplying by the display
 * density taken from the application instance. onDraw hands drawing to drawRoundedContent, going
 * through a cached bitmap when the canvas is hardware accelerated.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;

public class RoundedImageView extends ImageView {

    /**
     * Display density used to turn dp inputs into px.
     */
    public float density = 0;
    public float cornerRadius;
    public float cornerUpLeftRadius;
    public float cornerUpRightRadius;
    public float cornerDownLeftRadius;
    public float cornerDownRightRadius;
    public int strokeColor;
    public float strokeWidth;
    /**
     * Stroke color used in place of strokeColor while altColorEnabled is true; it is read on every
     * draw, so changing the flag takes effect on the next draw.
     */
    public int altStrokeColor;
    public boolean antialiased;
    public boolean altColorEnabled;
    /**
     * Eight px values forming x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, which is the order Path.addRoundRect expects.
     */
    public float[] cornerRadii;
    public final Paint strokePaint;
    public Paint fillPaint;

    /**
     * Code-only constructor: the radii are all zero and the stroke paint is unconfigured until a
     * set overload is called.
     */
    public RoundedImageView(Context context) {
        super(context);
        this.density = CommonApplication.getInstance().getDisplayMetrics().density;
        cornerRadii = new float[8];

        strokePaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(Color.TRANSPARENT);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.density = CommonApplication.getInstance().getDisplayMetrics().density;

        // The default corner is 10 dp. Each specific corner defaults to cornerRadius divided back
        // into dp, so the density multiply restores it; with density 2 and no attributes, every
        // corner becomes 20 px.
        cornerRadius = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "cornerRadius", 10);
        cornerUpLeftRadius = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "cornerUpLeftRadius", cornerRadius / density);
        cornerUpRightRadius = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "cornerUpRightRadius", cornerRadius / density);
        cornerDownLeftRadius = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "cornerDownLeftRadius", cornerRadius / density);
        cornerDownRightRadius = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "cornerDownRightRadius", cornerRadius / density);
        strokeColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.brisaro.slots", "strokeColor", 0x00000001);

        strokeWidth = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "strokeWidth", 0);
        antialiased = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/com.brisaro.slots", "antialiased", true);

        cornerRadii = new float[8];
        cornerRadii[0] = cornerRadii[1] = cornerUpLeftRadius;
        cornerRadii[2] = cornerRadii[3] = cornerUpRightRadius;
        cornerRadii[4] = cornerRadii[5] = cornerDownRightRadius;
        cornerRadii[6] = cornerRadii[7] = cornerDownLeftRadius;

        strokePaint = new Paint();
        fillPaint = new Paint();
        // In the layout editor the paints keep their defaults.
        if (!isInEditMode()) {
            strokePaint.setStyle(Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setAntiAlias(antialiased);

            fillPaint.setStyle(Style.FILL);
            fillPaint.setColor(Color.TRANSPARENT);
        }

    }

    /**
     * The outline is inset by half the stroke width so a stroke centred on it stays inside the
     * view. With a 4 px stroke on a 100 by 60 view, the rectangle runs from 2,2 to 98,58. The
     * image is drawn inside the clip and the canvas restored; then the stroke is drawn on top,
     * only when strokeWidth is positive.
     */
    public final void drawRoundedContent(Canvas canvas) {
        Path path = new Path();

        path.addRoundRect(new RectF(
                        strokeWidth / 2,
                        strokeWidth / 2,
                        getWidth() - strokeWidth / 2,
                        getHeight() - strokeWidth / 2),
                cornerRadii,
                Path.Direction.CW);

        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();

        if (strokeWidth > 0) {
            strokePaint.setColor(altColorEnabled ? altStrokeColor : strokeColor);
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Offscreen target reused between frames and replaced only when the canvas size changes.
     */
    public Bitmap cachedBitmap;
    public Canvas cachedCanvas;

    @Override
    public void onDraw(Canvas canvas) {
        // On hardware-accelerated canvases the clipped content is drawn into a cached bitmap first
        if (canvas.isHardwareAccelerated()) {

            if (
                    cachedBitmap == null ||
                            cachedBitmap.getWidth() != canvas.getWidth() ||
                            cachedBitmap.getHeight() != canvas.getHeight()
            ) {
                cachedBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Config.ARGB_8888);
                cachedCanvas = new Canvas(cachedBitmap);
            }

            // Cleared every frame so pixels from the previous draw do not show through the rounded
            // corners.
            cachedBitmap.eraseColor(Color.TRANSPARENT);
            drawRoundedContent(cachedCanvas);
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
        } else {
            drawRoundedContent(canvas);
        }
    }

    /**
     * Public method to be used for setting new radii
     */
    public void set(float radius, int color, int altColor, float strokeWidth, boolean antialiased, boolean altColorEnabled) {
        // All eight radii take the same dp value and are scaled to px below. Drawing reads only
        // cornerRadii, so the per-corner fields are not updated by this overload.
        this.altStrokeColor = altColor;
        this.altColorEnabled = altColorEnabled;
        this.cornerRadius = density * radius;
        strokeColor = color;
        this.strokeWidth = density * strokeWidth;
        this.antialiased = antialiased;
        cornerRadii = new float[]{
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius
        };
        for (int i = 0; i < cornerRadii.length; i++) cornerRadii[i] *= density;
        // The paint is set up here as well, because the code-only constructor never configures it.
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(this.strokeWidth);
        strokePaint.setAntiAlias(antialiased);
    }

    /**
     * Public method to be used for setting new radii
     */
    public void set(float uplr, float uprr, float dlr, float drr, int color, int altStrokeColor, float strokeWidth, boolean antialiased, boolean altColorEnabled) {
        // The corners are placed in cornerRadii in path order, so bottom-right comes before
        // bottom-left. Example at density 2: set(4, 4, 0, 0, ...) rounds only the top corners,
        // with 8 px radii.
        this.altStrokeColor = altStrokeColor;
        this.altColorEnabled = altColorEnabled;
        this.cornerUpLeftRadius = density * uplr;
        this.cornerUpRightRadius = density * uprr;
        this.cornerDownLeftRadius = density * dlr;
        this.cornerDownRightRadius = density * drr;
        strokeColor = color;
        this.strokeWidth = density * strokeWidth;
        this.antialiased = antialiased;
        cornerRadii = new float[]{
                uplr,
                uplr,
                uprr,
                uprr,
                drr,
                drr,
                dlr,
                dlr
        };
        for (int i = 0; i < cornerRadii.length; i++) cornerRadii[i] *= density;
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(this.strokeWidth);
        strokePaint.setAntiAlias(antialiased);
    }

}
