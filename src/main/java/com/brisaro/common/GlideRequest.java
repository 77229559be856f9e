/*
 * Builds one Glide load request whose chained calls all return GlideRequest<TranscodeType> rather
 * than the base RequestBuilder. GlideRequests.as creates each instance and passes itself as the
 * request manager. Callers then choose a source with a load overload and adjust options, with each
 * step returning this typed builder. Every override forwards to RequestBuilder and casts the
 * result, which relies on the base returning this builder or, for clone, an object of the same
 * runtime class.
 */
package com.brisaro.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * The request builder class generated for the Glide config.
 *
 * @param <TranscodeType> The type chosen for transcoding
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

	/**
	 * transcodeClass fixes the type the loaded resource is delivered as; for example, asDrawable
	 * in GlideRequests passes Drawable.class.
	 */
	public GlideRequest(Glide glide, RequestManager requestManager,
				 Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Adds the listener to those already set, whereas listener below replaces all earlier
	 * listeners with this one.
	 */
	@Override
	public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> requestListener){
		return (GlideRequest<TranscodeType>) super.addListener(requestListener);
	}

	/**
	 * Merges the given options into this request's options; values set in the argument take
	 * precedence.
	 */
	@Override
	public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> o){
		return (GlideRequest<TranscodeType>) super.apply(o);
	}

	@Override
	public GlideRequest<TranscodeType> centerCrop(){
		return (GlideRequest<TranscodeType>) super.centerCrop();
	}

	/**
	 * Returns an independent builder, so one base request can be forked into several loads without
	 * them affecting each other.
	 */
	@Override
	public GlideRequest<TranscodeType> clone(){
		return (GlideRequest<TranscodeType>) super.clone();
	}

	/**
	 * Restricts decoding to the given resource class, which can differ from the transcode type the
	 * caller receives.
	 */
	@Override
	public GlideRequest<TranscodeType> decode(Class<?> transcodeClass){
		return (GlideRequest<TranscodeType>) super.decode(transcodeClass);
	}

	@Override
	public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy){
		return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
	}

	@Override
	public GlideRequest<TranscodeType> dontAnimate(){
		return (GlideRequest<TranscodeType>) super.dontAnimate();
	}

	@Override
	public GlideRequest<TranscodeType> downsample(DownsampleStrategy downsampleStrategy){
		return (GlideRequest<TranscodeType>) super.downsample(downsampleStrategy);
	}

	/**
	 * Passing null clears every listener that was set, including those added through addListener.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public GlideRequest<TranscodeType> listener(
			RequestListener<TranscodeType> requestListener){
		return (GlideRequest<TranscodeType>) super.listener(requestListener);
	}

	/**
	 * For a Bitmap source Glide also turns off disk caching, since the image is already in memory.
	 */
	@Override
	public GlideRequest<TranscodeType> load(Bitmap bitmap){
		return (GlideRequest<TranscodeType>) super.load(bitmap);
	}

	@Override
	public GlideRequest<TranscodeType> load(File file){
		return (GlideRequest<TranscodeType>) super.load(file);
	}

	/**
	 * The Integer is treated as an Android resource id.
	 */
	@Override
	public GlideRequest<TranscodeType> load(Integer integer){
		return (GlideRequest<TranscodeType>) super.load(integer);
	}

	/**
	 * The model's type is resolved at load time against the model loaders Glide has registered, so
	 * an unsupported type fails only when the request runs.
	 */
	@Override
	public GlideRequest<TranscodeType> load(Object object){
		return (GlideRequest<TranscodeType>) super.load(object);
	}

	@Override
	public GlideRequest<TranscodeType> load(String string){
		return (GlideRequest<TranscodeType>) super.load(string);
	}

	@Override
	public GlideRequest<TranscodeType> optionalCenterCrop(){
		return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
	}

	@Override
	public GlideRequest<TranscodeType> optionalCenterInside(){
		return (GlideRequest<TranscodeType>) super.optionalCenterInside();
	}

	@Override
	public GlideRequest<TranscodeType> optionalCircleCrop(){
		return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
	}

	@Override
	public GlideRequest<TranscodeType> optionalFitCenter(){
		return (GlideRequest<TranscodeType>) super.optionalFitCenter();
	}

	@Override
	public GlideRequest<TranscodeType> override(int width, int height){
		return (GlideRequest<TranscodeType>) super.override(width, height);
	}

	@Override
	public GlideRequest<TranscodeType> placeholder(int resourceId){
		return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> placeholder(Drawable drawable){
		return (GlideRequest<TranscodeType>) super.placeholder(drawable);
	}

	@Override
	public GlideRequest<TranscodeType> priority(Priority priority){
		return (GlideRequest<TranscodeType>) super.priority(priority);
	}

	/**
	 * The generic Y ties the value to its Option key, so a wrong value type is rejected at compile
	 * time.
	 */
	@Override
	public <Y> GlideRequest<TranscodeType> set(Option<Y> option,
											  Y y){
		return (GlideRequest<TranscodeType>) super.set(option, y);
	}

	@Override
	public GlideRequest<TranscodeType> signature(Key signature){
		return (GlideRequest<TranscodeType>) super.signature(signature);
	}

	@Override
	public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier){
		return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache){
		return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
	}

	@Override
	public GlideRequest<TranscodeType> theme(Resources.Theme theme){
		return (GlideRequest<TranscodeType>) super.theme(theme);
	}

	@Override
	public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation){
		return (GlideRequest<TranscodeType>) super.transform(transformation);
	}

	/**
	 * The wildcard ? super TranscodeType accepts a transition written for a supertype, such as a
	 * Drawable transition on a request of a Drawable subclass.
	 */
	@Override
	public GlideRequest<TranscodeType> transition(TransitionOptions<?,
			? super TranscodeType> transitionOptions){
		return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
	}

	/**
	 * Allows source loading to use a thread pool with no size limit for this request.
	 */
	@Override
	public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired){
		return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
	}
}
