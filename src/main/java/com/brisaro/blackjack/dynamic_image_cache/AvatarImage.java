/*
 * Loads a user's avatar bitmap at a given size, checking the shared AvatarsLruCache first. On a
 * miss it fetches through AsyncDrawableMechanism with a profile image request, and if that reports
 * an error it runs the same request directly on a new thread. Every bitmap obtained is passed to
 * the callback and stored in the cache under the key userId_size. getSize returns null and
 * setSavedListener does nothing.
 */
package com.brisaro.blackjack.dynamic_image_cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.brisaro.blackjack.interfaces.ImageSavedListener;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.Log;

public class AvatarImage implements Image {

    public final long userId;
    public final int size;
    public final Context context;

    @Override
    public void setSavedListener(ImageSavedListener listener) {

    }

    @Override
    public Size getSize() {
        return null;
    }

    public AvatarImage(Context context, long userId, int size){
        this.userId = userId;
        this.size = size;
        this.context = context;
    }

    @Override
    public void load(LoadCallback callback) {

        // Check if bitmap exists in cache
        String key = userId + "_" + size;
        Bitmap bitmap = AvatarsLruCache.getInstance().getBitmap(key);
        if (bitmap != null) {
            // On a hit the callback runs at once on the calling thread.
            callback.onImage(bitmap);
            return;
        }

        // Otherwise load it through Glide, falling back to a direct request on error
        AsyncDrawableMechanism.fetchBitmap(context, new GetGeneralUserProfileImageRequest(userId, size), new AsyncDrawableMechanism.GlideLoadBitmapInterface() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                callback.onImage(bitmap);
                AvatarsLruCache.getInstance().putBitmap(key, bitmap);
            }

            @Override
            public void onError() {

                Log.print("AvatarImage", "onError AvatarImage (glide): " + userId + " " + size);
                // The direct request runs off the calling thread, so the callback then arrives on
                // that new thread.
                new Thread(() -> fetchAndNotify(callback, key)).start();

            }

            private void fetchAndNotify(LoadCallback callback, String key){
                Pair pair = new GetGeneralUserProfileImageRequest(userId, size).call();
                // If the direct request yields no bitmap, the callback is never called.
                if(pair.first != null){
                    callback.onImage((Bitmap) pair.first);
                    AvatarsLruCache.getInstance().putBitmap(key, (Bitmap) pair.first);
                }
            }
        });
    }

}
