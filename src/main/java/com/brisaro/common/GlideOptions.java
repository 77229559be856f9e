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

	/**
	 * Each override only narrows the return type so chained calls keep GlideOptions. Each cast
	 * holds only while the superclass returns this instance or another GlideOptions; otherwise it
	 * throws ClassCastException.
	 */
	@Override
	public GlideOptions downsample(DownsampleStrategy downsampleStrategy){
		return (GlideOptions) super.downsample(downsampleStrategy);
	}

	@Override
	public GlideOptions P(){
		return (GlideOptions) super.P();
	}

	@Override
	public GlideOptions Q(){
		return (GlideOptions) super.Q();
	}

	@Override
	public GlideOptions R(){
		return (GlideOptions) super.R();
	}

	@Override
	public GlideOptions S(){
		return (GlideOptions) super.S();
	}

	@Override
	public GlideOptions override(int width, int height){
		return (GlideOptions) super.override(width, height);
	}

	@Override
	public GlideOptions X(int resourceId){
		return (GlideOptions) super.X(resourceId);
	}

	@Override
	public GlideOptions Z(Drawable drawable){
		return (GlideOptions) super.Z(drawable);
	}

	@Override
	public GlideOptions priority(Priority priority){
		return (GlideOptions) super.priority(priority);
	}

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
		return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public GlideOptions i0(boolean skipMemoryCache){
		return (GlideOptions) super.i0(skipMemoryCache);
	}

	@Override
	public GlideOptions theme(Resources.Theme theme){
		return (GlideOptions) super.theme(theme);
	}

	@Override
	public GlideOptions k0(Transformation<Bitmap> transformation){
		return (GlideOptions) super.k0(transformation);
	}

	@Override
	public GlideOptions o0(boolean isTransformationRequired){
		return (GlideOptions) super.o0(isTransformationRequired);
	}

	/**
	 * GlideRequests.y relies on this to turn a plain RequestOptions into a GlideOptions.
	 */
	@Override
	public GlideOptions apply(BaseRequestOptions<?> o){
		return (GlideOptions) super.apply(o);
	}

	@Override
	public GlideOptions b(){
		return (GlideOptions) super.b();
	}

	@Override
	public GlideOptions c(){
		return (GlideOptions) super.c();
	}

	/**
	 * The cast holds only if the superclass clone keeps the runtime class.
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
	public GlideOptions h(){
		return (GlideOptions) super.h();
	}
}
