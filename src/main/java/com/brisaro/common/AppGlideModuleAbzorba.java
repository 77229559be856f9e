/*
 * Makes Glide's in-memory resource cache and bitmap pool 1.2 times the sizes that
 * MemorySizeCalculator picks for this device, and installs both on the GlideBuilder.
 */
package com.brisaro.common;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

public class AppGlideModuleAbzorba extends AppGlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
		int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
		int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
		// The float product is truncated toward zero, so a default of 10 gives 12 and a default of
		// 7 gives 8.4, stored as 8.
		int customMemoryCacheSize = (int) (1.2f * defaultMemoryCacheSize);
		int customBitmapPoolSize = (int) (1.2f * defaultBitmapPoolSize);
		builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
		builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
	}
}
