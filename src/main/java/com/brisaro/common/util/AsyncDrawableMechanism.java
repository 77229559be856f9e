/*
 * Loads images into ImageViews, or into a callback, through Glide, and each public method builds
 * its own RequestOptions before starting the load. Every entry point first skips the work when the
 * context is an Activity that is finishing. Most request-based loaders read the url from
 * getImgQuery() and add a signature whose disk cache digest is fed normalizeImageUrl of that url.
 * The shared static listener and cross-fade options are created once at class load and reused by
 * several loaders.
 */
package com.brisaro.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.brisaro.common.platform.requests.GetAvatarSetPreviewImageRequest;
import com.brisaro.common.util.glide.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.security.MessageDigest;

public abstract class AsyncDrawableMechanism {
    /**
     * Cross-fade for drawable loads, used by loadBitmapImage and loadUrlWithBitmapPlaceholder; set
     * in the static block.
     */
    public static DrawableTransitionOptions drawableTransitionOptions;
	/**
	 * Cross-fade for Bitmap loads, used by loadRoundedImage and the animated branch of
	 * loadRoundedImageConditional.
	 */
	public static BitmapTransitionOptions bitmapTransitionOptions;
    /**
     * Raw-typed listener shared by several drawable loads. Both callbacks only log and return
     * false, so Glide still does its normal handling: it shows the resource, or calls the target's
     * failure path.
     */
    @SuppressWarnings("unchecked")
    public static RequestListener imageRequestListener = new RequestListener<Drawable>() {


        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            Log.exception("REST", "Image request....onException:", e);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource,
            boolean isFirstResource) {
            Log.debug("REST", "Image request....Image is ready");
            return false;
        }
    };

    static {
    	// Built once at class load, so the public fields are non-null before any loader reads
    	// them.
    	drawableTransitionOptions = new DrawableTransitionOptions().crossFade();
        bitmapTransitionOptions = new BitmapTransitionOptions().crossFade();
    }

    /**
     * Callback for fetchBitmap: onBitmapReady receives the decoded Bitmap, and onError is called
     * when the load fails.
     */
    public interface GlideLoadBitmapInterface {
        void onBitmapReady(Bitmap bitmap);

        void onError();
    }

    /**
     * Gives the text that the loaders feed into the signature digest. Two query urls that differ
     * only in the removed prefix therefore share cache keys.
     */
    public static String normalizeImageUrl(String inputImgUrl) {
        return stripStagingPrefix(inputImgUrl);
    }

    /**
     * Returns the input with every occurrence of the fixed REST base prefix removed; the rest,
     * including anything after '&', stays as it is. A url without the prefix comes back unchanged,
     * and a null input throws NullPointerException at contains.
     */
    public static String stripStagingPrefix(String inputImgUrl) {
        String strippedUrl = inputImgUrl;
        if (inputImgUrl.contains("&")) {
            String[] ss = inputImgUrl.split("&");
            strippedUrl = ss[0];
        }
        // the cache key is the full image url without the REST base prefix
        return inputImgUrl.replace("http://staging.example/platform/rest/", "");
    }

    /**
     * Clears only Glide's in-memory cache; disk entries are untouched. Glide requires this call on
     * the main thread.
     */
    public static void clearGlideMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Loads the request's url with no disk caching, the url-based signature and the shared logging
     * listener. The placeholder is decoded from R.drawable.W again on every call.
     */
    public static void loadImage(final Context context, final ImageView imageView, final AbstractRequest abstractRequest) {
        // Skips the load when the context is an Activity that is finishing; a non-Activity
        // context, such as the application, always proceeds. The other loaders use the same guard.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            final String imgQuery = abstractRequest.getImgQuery();
            Log.info("REST", "Image request: " + imgQuery);

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(new BitmapDrawable(context.getResources(),
                            android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.W, new BitmapFactory.Options())));
            // NONE means results are never written to disk, so a load that misses Glide's memory
            // cache goes back to the network.
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            // The signature is mixed into Glide's cache key, so equal normalized url strings give
            // the same digest. getBytes uses the platform default charset.
            requestOptions=requestOptions.signature(new Key() {// create key based on the url
                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                    messageDigest.update(normalizeImageUrl(imgQuery).getBytes());
                }
            });
            Glide.with(context).load(imgQuery).apply(requestOptions)
            .listener(imageRequestListener)
            .into(imageView);
        }
    }

    /**
     * Unlike loadImage, this caches on disk with AUTOMATIC and has no placeholder or listener. It
     * loads a Bitmap, so the shared bitmap cross-fade runs after the rounded-corner transform.
     */
    public static void loadRoundedImage(final Context context, final ImageView imageView, final AbstractRequest abstractRequest,
            int radius) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            final String imgQuery = abstractRequest.getImgQuery();
            Log.info("REST", "Image request: " + imgQuery);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            requestOptions=requestOptions.signature(new Key() {// create key based on the url
                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                    messageDigest.update(normalizeImageUrl(imgQuery).getBytes());
                }
            });
            requestOptions=requestOptions.transform(new RoundedCornersTransformation(context, radius, 0)); // create rounded image
            Glide.with(context).asBitmap()
            .load(imgQuery)
            .apply(requestOptions)
            .transition(bitmapTransitionOptions)
            .into(imageView);
        }
    }

    /**
     * Builds the same request as loadRoundedImage. When animate is false the cross-fade is left
     * out and the bitmap appears at once.
     */
    public static void loadRoundedImageConditional(final Context context,
                                                   final ImageView imageView,
                                                   final AbstractRequest abstractRequest,
                                                   int radius,
                                                   boolean animate) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            final String imgQuery = abstractRequest.getImgQuery();
            Log.info("REST", "Image request: " + imgQuery);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            requestOptions=requestOptions.signature(new Key() {// create key based on the url
                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                    messageDigest.update(normalizeImageUrl(imgQuery).getBytes());
                }
            });
            requestOptions=requestOptions.transform(new RoundedCornersTransformation(context, radius, 0)); // create rounded image
            if(animate){
                Glide.with(context).asBitmap()
                .load(imgQuery)
                .apply(requestOptions)
                .transition(bitmapTransitionOptions)
                .into(imageView);

            }
            else {
                Glide.with(context).asBitmap()
                .load(imgQuery)
                .apply(requestOptions)
                .into(imageView);
            }


        }
    }

    /**
     * Shows the caller's bitmap as the placeholder while the url loads, with no disk cache, the
     * url-based signature, a cross-fade and the logging listener.
     */
    public static void loadBitmapImage(final Context context,
                                       final ImageView imageView,
                                       final AbstractRequest abstractRequest,
                                       final Bitmap bitmap
    ) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            final String imgQuery = abstractRequest.getImgQuery();
            Log.info("REST", "Image request: " + imgQuery);

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(new BitmapDrawable(context.getResources(),bitmap));
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions=requestOptions.signature(new Key() {// create key based on the url
                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                    messageDigest.update(normalizeImageUrl(imgQuery).getBytes());
                }
            });
            Glide.with(context).load(imgQuery)
                    .apply(requestOptions)
            	.transition(drawableTransitionOptions)
                    .listener(imageRequestListener)
                    .into(imageView);
        }
    }

    /**
     * This loader sets no signature, so the cache key rests on the url alone.
     */
    public static void loadImageWithPlaceholder(final Context context,
            final ImageView imageView,
            final AbstractRequest abstractRequest,
            final boolean supressCaching) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            final String imgQuery = abstractRequest.getImgQuery();
            Log.info("REST", "Image request: " + imgQuery);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.W);
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            // When supressCaching is true the memory cache is also bypassed, and since disk
            // caching is off, every call downloads the image again.
            requestOptions=requestOptions.skipMemoryCache(supressCaching);
            Glide.with(context).load(imgQuery).apply(requestOptions).into(imageView);
        }
    }

    /**
     * Takes a raw url instead of a request and bypasses both caches, so it always refetches. The
     * signature still comes from normalizeImageUrl of that url.
     */
    public static void loadUrlWithBitmapPlaceholder(final Context context,
            final ImageView imageView,
            final String imageUrl,
            final Bitmap placeholder
    ) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            Log.info("REST", "Image request: " + imageUrl);
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            	.skipMemoryCache(true)
            	.placeholder(new BitmapDrawable(context.getResources(), placeholder))
            	.signature(new Key() { // create cache key based on the imageUrl.
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                messageDigest.update(normalizeImageUrl(imageUrl).getBytes());
            }
        }); 
            Glide.with(context).load(imageUrl)
            .apply(requestOptions)
	            .transition(drawableTransitionOptions)
	            .listener(imageRequestListener)
	            .into(imageView);
        }
    }

    /**
     * Delivers the decoded Bitmap to the callback instead of to a view. A SimpleTarget built with
     * no size asks for the image at its original dimensions.
     */
    public static void fetchBitmap(final Context context, final AbstractRequest abstractRequest,
            final GlideLoadBitmapInterface glideLoadBitmapInterface) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            final String imgQuery = abstractRequest.getImgQuery();
            Log.info("REST", "Image request: " + imgQuery);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions=requestOptions.signature(new Key() {// create key based on the url
                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                    messageDigest.update(normalizeImageUrl(imgQuery).getBytes());
                }
            });

            // localCallback and glideLoadBitmapInterface refer to the same object. Success reaches
            // it through the target and failure through the listener.
            final GlideLoadBitmapInterface localCallback = glideLoadBitmapInterface;
            Glide.with(context).asBitmap()
            .load(imgQuery)
            .apply(requestOptions)
            .listener(new RequestListener<Bitmap>(){

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                    boolean isFirstResource) {
                    // Returning true marks the failure as handled, so the target's own failure
                    // callback is not invoked and onError is the only notice the caller gets.
                    glideLoadBitmapInterface.onError();
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                    boolean isFirstResource) {
                    // Returning false lets Glide hand the bitmap to the target below, which passes
                    // it to onBitmapReady.
                    return false;
                }
            })
            .into(new SimpleTarget<Bitmap>(){
                @Override
                public void onResourceReady(Bitmap resource, Transition transition) {
                    // Runs when Glide delivers the resource to the target, after the listener
                    // above has returned false.
                    localCallback.onBitmapReady(resource);
                }
            });
        }
    }

    /**
     * Loads the avatar preview url with the R.drawable.W placeholder, no disk cache, no signature
     * and the logging listener. Unlike the other request loaders, it does not log the url.
     */
    public static void loadAvatarPreview(final Context context, final ImageView imageView,
            final GetAvatarSetPreviewImageRequest request) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            final String imgQuery = request.getImgQuery();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions=requestOptions.placeholder(R.drawable.W);
            Glide.with(context).load(imgQuery)
            .apply(requestOptions)
            .listener(imageRequestListener)
            .into(imageView);
        }
    }

    /**
     * Loads an in-memory Bitmap, so caching hardly matters and only the corner transform shapes
     * the result.
     */
    public static void loadRoundedBitmap(final Context context, final ImageView imageView, final Bitmap bitmap,
            int radiusDp) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            // Rounded up, so a fractional pixel radius such as 7.5 becomes 8 rather than being cut
            // to 7.
            int rPx = (int) Math.ceil(Utilities.dpToPx(context, radiusDp));
            requestOptions=requestOptions.transform(new RoundedCorners(rPx));
            Glide.with(context).load(bitmap).apply(requestOptions).into(imageView);
        }
    }

    /**
     * Plain url load with no placeholder, signature or disk cache. dontAnimate makes the image
     * replace the view's content without any transition.
     */
    public static void loadUrlImage(final Context context, final ImageView imageView, final String imageUrl) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            Log.info("REST", "Image request: " + imageUrl);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions=requestOptions.dontAnimate();
            Glide.with(context).load(imageUrl)
            .apply(requestOptions)
            .listener(imageRequestListener)
            .into(imageView);
        }
    }

}
