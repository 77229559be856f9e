/*
 * Glide bitmap transformation that draws the source into a pooled ARGB_8888 bitmap of the same
 * size with rounded corners. equals, hashCode and updateDiskCacheKey all depend on radius and
 * margin alone. Glide therefore treats two instances with the same values as one transformation in
 * its memory and disk caches, and reuses their results.
 */
package com.brisaro.common.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.brisaro.common.util.RoundedCornersImgTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the loaded bitmap's corners (radius in pixels), inset by margin.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Prefix of the hash and of the disk cache key; changing it changes the keys of every cached
     * result.
     */
    private static final String ID = "com.brisaro.common.util.glide.RoundedCornersTransformation";

    public final int radius;
    public final int margin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output takes the source bitmap's size, not outWidth/outHeight. Alpha is enabled so
        // the cut-away corners can be transparent.
        Bitmap target = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        target.setHasAlpha(true);
        return RoundedCornersImgTransformation.roundCorners(toTransform, target, radius, margin);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        // E.g. radius 8 and margin 2 add 8002 to the ID's hash; equals still does the exact
        // comparison.
        return ID.hashCode() + radius * 1000 + margin;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "(radius=" + radius + ", margin=" + margin + ")").getBytes(StandardCharsets.UTF_8));
    }
}
