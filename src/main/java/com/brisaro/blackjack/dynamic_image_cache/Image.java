/*
 * Declares an image that loads a bitmap asynchronously and reports it through LoadCallback, along
 * with a width-and-height Size value. Loader is a singleton created on first use; each load makes
 * a new BJImage, keeps it in a map under a Key while the load runs and removes it when the
 * callback fires.
 */
package com.brisaro.blackjack.dynamic_image_cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.brisaro.blackjack.interfaces.ImageSavedListener;

import java.util.HashMap;
import java.util.Map;

public interface Image {

    public static class Size{
        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
        public int width, height;
    }

    public void load(LoadCallback callback);
    public void setSavedListener(ImageSavedListener listener);
    public Size getSize();

    interface LoadCallback{
        public void onImage(Bitmap bitmap);
    }

    class Loader {

        public final Map cache = new HashMap<>();
        public static Loader instance;

        public static Loader getInstance(){
            if(instance == null){
                instance = new Loader();
            }
            return instance;
        }

        /**
         * The caller is notified before the entry leaves the map.
         */
        private void removeAndNotify(LoadCallback callback, Key key, Bitmap bitmap){
            callback.onImage(bitmap);
            cache.remove(key);
        }

        public Image load(int resId, Context context, LoadCallback callback){
            Key key = new Key(resId, context);
            Image image = new BJImage(resId, context);
            // Stored before loading, so a callback that runs synchronously, as BJImage does for a
            // zero size, removes an entry that already exists.
            cache.put(key, image);
            image.load((Bitmap bitmap) -> removeAndNotify(callback, key, bitmap));
            return image;
        }

        /**
         * equals is inherited from Object, so two Keys match only when they are the same object;
         * removeAndNotify passes the very key used in put.
         */
        public class Key{
            public final int resId;
            public final Context context;
            public Key(int resId, Context context){
                this.resId = resId;
                this.context = context;
            }

            @Override
            public int hashCode() {
                return resId;
            }
        }
    }
}
