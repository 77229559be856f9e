/*
 * Keeps avatar bitmaps in one process-wide LruCache that is created eagerly with the class.
 * Capacity and entry cost are both counted in KiB, with capacity set to a twelfth of the maximum
 * heap. putBitmap keeps an existing entry rather than replacing it, and getBitmap returns null on
 * a miss.
 */
package com.brisaro.blackjack.dynamic_image_cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory LRU cache of avatar bitmaps
 */

public class AvatarsLruCache {

    public static AvatarsLruCache instance = new AvatarsLruCache();
    public LruCache<String, Bitmap> cache;

    public AvatarsLruCache() {
        initCache();
    }

    public static AvatarsLruCache getInstance() {
        return instance;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // An entry already under this key is left in place; the get also marks it most recently
        // used.
        if (cache.get(key) == null) {
            cache.put(key, bitmap);
        }
    }

    public void clearCache() {
        cache.evictAll();
    }

    public void initCache() {
        // With a 256 MiB maximum heap this is 262144 KiB, giving a cache of 21845 KiB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 12;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // Integer division, so a bitmap under 1 KiB counts as 0 toward the limit.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public Bitmap getBitmap(String key) {
        Bitmap bitmap = cache.get(key);

        if (bitmap != null)
            return bitmap;
        else
            return null;
    }
}
