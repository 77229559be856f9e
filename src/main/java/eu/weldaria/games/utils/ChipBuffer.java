package eu.weldaria.games.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A small least-recently-used cache of pictures (user and friend pictures), keyed by user id or URL.
 */
public class ChipBuffer extends LruCache<String, Bitmap> {

	public ChipBuffer(int capacity) {
		super(capacity);
	}

	public void clear() {
		evictAll();
	}
}
