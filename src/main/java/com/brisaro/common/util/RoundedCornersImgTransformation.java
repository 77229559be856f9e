/*
 * Produces a copy of a bitmap clipped to a rounded rectangle. A shader paints the source at its
 * own coordinates and drawRoundRect fills the inset rectangle, so the corners and the margin band
 * get no source pixels. The instance method makes an ARGB_8888 target of the source's size; the
 * static one draws into a target the caller supplies.
 */
package com.brisaro.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws a bitmap with rounded corners (radius in pixels), inset by margin.
 */
public class RoundedCornersImgTransformation {

    public enum CornerType {
        ALL
    }

    public final int radius;
    public final int margin;
    public final CornerType cornerType;

    public RoundedCornersImgTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    public Bitmap roundCorners(Bitmap source) {
        // The new bitmap starts fully transparent, so everything outside the rounded area stays
        // see-through.
        return roundCorners(source, Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888), radius, margin);
    }

    /**
     * Pixels of target outside the rounded rectangle are left as they were, so a target reused
     * from elsewhere keeps its old content there.
     */
    public static Bitmap roundCorners(Bitmap source, Bitmap target, int radius, int margin) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The image is not scaled: a 100x80 source with margin 5 fills (5,5)-(95,75), its outer 5
        // pixels are cut, and the edges are anti-aliased.
        new Canvas(target).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
        return target;
    }
}
