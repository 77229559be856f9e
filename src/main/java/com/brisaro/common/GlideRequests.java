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
		// All requests from this manager are built here as GlideRequest, and the casts in k(), f()
		// and load() depend on that.
		return new GlideRequest<>(glide, this, resourceClass, context);
	}

	@Override
	public GlideRequest<Drawable> k(){
		return (GlideRequest<Drawable>) super.k();
	}

	@Override
	public GlideRequest<Bitmap> f(){
		return (GlideRequest<Bitmap>) super.f();
	}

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
	 * A GlideOptions is passed on as is. Anything else is wrapped in a fresh GlideOptions first,
	 * so options set through this method are always GlideOptions.
	 */
	@Override
	public void y(RequestOptions options){
		if(options instanceof GlideOptions){
			super.y(options);
		} else {
			super.y(new GlideOptions().apply(options));
		}
	}
}
