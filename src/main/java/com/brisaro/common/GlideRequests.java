/*
 * Hands out GlideRequest builders instead of plain RequestBuilders and keeps its default options
 * typed as GlideOptions. as() is where builders are created, while the asX and load overrides only
 * cast what the base class returns. setRequestOptions converts any other options class before
 * storing it.
 */
package com.brisaro.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests extends RequestManager {

	public GlideRequests(Glide glide, Lifecycle lifecycle,
				  RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@Override
	public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType>
																	   resourceClass){
		// All requests from this manager are built here as GlideRequest, and the casts in asDrawable(), asBitmap()
		// and load() depend on that.
		return new GlideRequest<>(glide, this, resourceClass, context);
	}

	@Override
	public GlideRequest<Drawable> asDrawable(){
		return (GlideRequest<Drawable>) super.asDrawable();
	}

	@Override
	public GlideRequest<Bitmap> asBitmap(){
		return (GlideRequest<Bitmap>) super.asBitmap();
	}

	/**
	 * Each load overload goes through the Drawable path, which is why the result is typed
	 * GlideRequest<Drawable>.
	 */
	@Override
	public GlideRequest<Drawable> load(Bitmap bitmap){
		return (GlideRequest<Drawable>) super.load(bitmap);
	}

	@Override
	public GlideRequest<Drawable> load(File file){
		return (GlideRequest<Drawable>) super.load(file);
	}

	@Override
	public GlideRequest<Drawable> load(String string){
		return (GlideRequest<Drawable>) super.load(string);
	}

	/**
	 * A GlideOptions is stored as given. Any other RequestOptions is copied onto a fresh
	 * GlideOptions through apply, so both branches pass GlideOptions to the base class.
	 */
	@Override
	protected void setRequestOptions(RequestOptions options){
		if(options instanceof GlideOptions){
			super.setRequestOptions(options);
		} else {
			super.setRequestOptions(new GlideOptions().apply(options));
		}
	}
}
