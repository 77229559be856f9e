/*
 * Narrows the return type of Glide's RequestOptions builder methods to GlideOptions, so a chain of
 * option calls keeps the subclass type. Each override only forwards to RequestOptions and casts
 * the result. The cast holds because these builders hand back the same options object, and clone
 * keeps the runtime class. GlideRequests stores its default options as this type.
 */
package com.brisaro.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * This class allows the app modules to extend the default options provided by Glide.
 */
public final class GlideOptions extends RequestOptions {

	@Override
	public GlideOptions downsample(DownsampleStrategy downsampleStrategy){
		return (GlideOptions) super.downsample(downsampleStrategy);
	}

	/**
	 * The optional* variants apply their transformation only where the decoded resource type
	 * supports it, and skip it elsewhere instead of failing.
	 */
	@Override
	public GlideOptions optionalCenterCrop(){
		return (GlideOptions) super.optionalCenterCrop();
	}

	@Override
	public GlideOptions optionalCenterInside(){
		return (GlideOptions) super.optionalCenterInside();
	}

	@Override
	public GlideOptions optionalCircleCrop(){
		return (GlideOptions) super.optionalCircleCrop();
	}

	@Override
	public GlideOptions optionalFitCenter(){
		return (GlideOptions) super.optionalFitCenter();
	}

	/**
	 * Width and height are the target size in pixels used for decoding, in place of the size
	 * measured from the target view.
	 */
	@Override
	public GlideOptions override(int width, int height){
		return (GlideOptions) super.override(width, height);
	}

	/**
	 * Setting the placeholder by resource id or by Drawable replaces whichever placeholder form
	 * was set before.
	 */
	@Override
	public GlideOptions placeholder(int resourceId){
		return (GlideOptions) super.placeholder(resourceId);
	}

	@Override
	public GlideOptions placeholder(Drawable drawable){
		return (GlideOptions) super.placeholder(drawable);
	}

	@Override
	public GlideOptions priority(Priority priority){
		return (GlideOptions) super.priority(priority);
	}

	/**
	 * The value type T must match the type of the Option key, so a mismatched pair does not
	 * compile.
	 */
	@Override
	public <T> GlideOptions set(Option<T> option, T t){
		return (GlideOptions) super.set(option, t);
	}

	@Override
	public GlideOptions signature(Key signature){
		return (GlideOptions) super.signature(signature);
	}

	@Override
	public GlideOptions sizeMultiplier(float sizeMultiplier){
		// Glide accepts only multipliers from 0 to 1. For example, 0.5 on a 200x100 target loads
		// at 100x50.
		return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public GlideOptions skipMemoryCache(boolean skipMemoryCache){
		// True makes this load neither read from nor write to the in-memory resource cache.
		return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
	}

	@Override
	public GlideOptions theme(Resources.Theme theme){
		return (GlideOptions) super.theme(theme);
	}

	/**
	 * Unlike the optional* methods, this marks the transformation as required for the load.
	 */
	@Override
	public GlideOptions transform(Transformation<Bitmap> transformation){
		return (GlideOptions) super.transform(transformation);
	}

	@Override
	public GlideOptions useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired){
		return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
	}

	/**
	 * GlideRequests.setRequestOptions relies on this to turn a plain RequestOptions into a GlideOptions.
	 */
	@Override
	public GlideOptions apply(BaseRequestOptions<?> o){
		return (GlideOptions) super.apply(o);
	}

	/**
	 * After this call, changing a locked options object works on a copy instead of being rejected.
	 */
	@Override
	public GlideOptions autoClone(){
		return (GlideOptions) super.autoClone();
	}

	@Override
	public GlideOptions centerCrop(){
		return (GlideOptions) super.centerCrop();
	}

	/**
	 * Returns a separate copy, so setters called on it do not change this instance.
	 */
	@Override
	public GlideOptions clone(){
		return (GlideOptions) super.clone();
	}

	@Override
	public GlideOptions decode(Class<?> clazz){
		return (GlideOptions) super.decode(clazz);
	}

	@Override
	public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy){
		return (GlideOptions) super.diskCacheStrategy(strategy);
	}

	@Override
	public GlideOptions dontAnimate(){
		return (GlideOptions) super.dontAnimate();
	}
}
