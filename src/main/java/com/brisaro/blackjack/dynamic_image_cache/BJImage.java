/*
 * Loads a drawable resource as a bitmap shrunk to suit the screen. getSize reads only the
 * resource's bounds and scales them by the smaller screen side relative to a density-dependent
 * reference size, never enlarging. load passes that size to Glide as a fixed override, with the
 * resized result cached on disk and memory caching on, and always ends by handing the callback
 * either the bitmap or null.
 */
package com.brisaro.blackjack.dynamic_image_cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.brisaro.blackjack.interfaces.ImageSavedListener;
import com.brisaro.blackjack.models.DspMetrics;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.GlideApp;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class BJImage implements Image {

    public final int resId;
    public final Context context;
    /**
     * Indexed by DspMetrics.densityIndex(), which must be 0 to 3.
     */
    public final float[] scaleFactors = new float[]{0.2333f, 0.35f, 0.4666f, 0.7f};


    @Override
    public void setSavedListener(ImageSavedListener listener) {

    }

    public BJImage(int resId, Context context){
        this.resId = resId;
        this.context = context;
    }

    @Override
    public void load(LoadCallback callback) {
        Size size = getSize();
        // Width 0 means the bounds could not be read, so the callback gets null at once without
        // starting Glide.
        if(size.width <= 0) {
            callback.onImage(null);
            return;
        }
        // An IllegalArgumentException from the chain is logged and the callback gets null.
        // Other exceptions propagate.
        try {
            RequestBuilder<Bitmap> builder = GlideApp
                    .with(context)
                    .asBitmap()
                    .load(resId)
                    .dontTransform()
                    .override(size.width, size.height)
                    .dontAnimate();

            builder
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(false)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // A delivered resource reaches the callback; a failed load passes
                            // null to it.
                            callback.onImage(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            callback.onImage(null);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }
                    });
        }catch (IllegalArgumentException e){
            CommonApplication.getInstance().logException(e);
            callback.onImage(null);
        }
    }

    @Override
    public Size getSize() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; no pixel data is decoded.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, o);
        int bmpHeight = o.outHeight;
        int bmpWidth = o.outWidth;
        // BitmapFactory leaves a non-positive width when the resource cannot be decoded as a
        // bitmap.
        if(bmpWidth <= 0) {
            return new Size(0, 0);
        }
        float imageMaxSize = scaleFactors[DspMetrics.getInstance(context).densityIndex()];
        float minScreenSize = Math.min(DspMetrics.getInstance(context).heightPixels(), DspMetrics.getInstance(context).widthPixels());
        // With factor 0.35 the reference side is 756 px; a 540 px screen side gives a scale of
        // about 0.714, so a 1000 px wide bitmap loads at 714 px.
        float scale = minScreenSize / (imageMaxSize * 2160.0f);
        // Capped at 1, so on a 1080 px screen side the bitmap keeps its own size.
        if(scale >= 1) scale = 1;
        return new Size((int)(bmpWidth*scale), (int)(bmpHeight*scale));
    }
}
