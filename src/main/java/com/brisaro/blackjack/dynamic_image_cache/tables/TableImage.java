/*
 * Builds a colored table bitmap and caches it as a file named fileName, inside an app-private
 * directory named by the images_dir string resource. load and displayInto use the cached file
 * first. When it is missing, TableImages fetches the wood or gold base plus two gray masks. The
 * base then goes through BlendedMaskedShape twice: first with color and the big mask, then with
 * ringColor and the small mask. setSavedListener writes the composed bitmap to disk on a new
 * thread via storeBitmap. Until that happens, load and displayInto compose the bitmap again on
 * every call.
 */
package com.brisaro.blackjack.dynamic_image_cache.tables;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.interfaces.ImageSavedListener;
import com.brisaro.blackjack.interfaces.TableImageLoaded;
import com.brisaro.blackjack.models.BJResTables;
import com.brisaro.blackjack.models.BlendedMaskedShape;
import com.brisaro.blackjack.models.ResourceTable;
import com.brisaro.blackjack.runnables.StoreImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import eu.weldaria.games.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TableImage implements Image {

    /**
     * Picks the base drawable: table_wood when true, table_gold otherwise.
     */
    public final boolean isWood;
    public final int color;
    public final int ringColor;
    public final Context context;
    /**
     * The cache file is keyed by this name alone, so two instances with the same fileName share
     * one cached bitmap whatever their colors.
     */
    public final String fileName;

    /**
     * Color.parseColor throws IllegalArgumentException when table.color or table.ringColor cannot
     * be parsed, so a bad table entry fails here at construction.
     */
    public TableImage(Context context, ResourceTable table) {
        this(context, table.fileName(), table.isWood(), Color.parseColor(table.color), Color.parseColor(table.ringColor));
    }

    /**
     * Finds the table by id in the tables_json string resource and delegates to the ResourceTable
     * constructor.
     */
    public TableImage(Context context, int tableId, boolean isFromCache) {
        this(context, new BJResTables(context, context.getResources().getString(R.string.tables_json)).tableWithId(tableId));
    }

    public TableImage(Context context, String fileName, boolean isWood, int color, int ringColor) {
        this.isWood = isWood;
        this.color = color;
        this.ringColor = ringColor;
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public void load(final LoadCallback callback) {
        // With a cached file, the callback runs before load returns. Otherwise it runs from the
        // TableImages listener once all three source bitmaps are present.
        Bitmap bitmap = loadCachedBitmap();
        if (bitmap != null)
            callback.onImage(bitmap);
        else
            new TableImages(context,
                    new BJImage(isWood ? R.drawable.table_wood : R.drawable.table_gold, context),
                    new BJImage(R.drawable.mask_big_gray, context),
                    new BJImage(R.drawable.mask_small_gray, context))
                    .load(new TableImageLoaded() {
                        @Override
                        public void onTableImagesLoadedFinished(TableImageElements elements) {
                            Bitmap bitmap = elements.getTable();
                            // Order matters: the fill color passes through the big mask first,
                            // then the ring color through the small mask, and each pass takes the
                            // previous result as input.
                            bitmap = new BlendedMaskedShape(getColor(TableImage.this), bitmap, elements.getBigMask()).image();
                            bitmap = new BlendedMaskedShape(getRingColor(TableImage.this), bitmap, elements.getSmallMask()).image();
                            // The composed bitmap is handed back but not written to disk here.
                            callback.onImage(bitmap);
                        }
                    });
    }

    /**
     * Returns null when the file is missing, when decoding runs out of memory, or on any other
     * exception. BitmapFactory.decodeStream also yields null for a file it cannot decode, so
     * callers must treat null as not cached.
     */
    public final Bitmap loadCachedBitmap(){
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        try {
            // getDir creates the directory if it does not exist yet, so a first call leaves an
            // empty directory rather than failing.
            File directory = cw.getDir(context.getResources().getString(R.string.images_dir), Context.MODE_PRIVATE);
            File file = new File(directory, fileName);
            // try-with-resources closes the stream after decoding, also when decoding throws.
            try (FileInputStream stream = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(stream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Size getSize() {
        return null;
    }

    @Override
    public void setSavedListener(final ImageSavedListener listener) {
        // If the file already exists, the listener is told at once and nothing is rebuilt.
        // Otherwise the bitmap is composed exactly as in load and handed, with the listener, to
        // storeBitmap.
        if (hasCachedImage())
            listener.onImageSaved();
        else
            new TableImages(context, new BJImage(isWood ? R.drawable.table_wood : R.drawable.table_gold, context), new BJImage(R.drawable.mask_big_gray, context), new BJImage(R.drawable.mask_small_gray, context))
                    .load(new TableImageLoaded() {
                        @Override
                        public void onTableImagesLoadedFinished(TableImageElements elements) {
                            Bitmap bitmap = elements.getTable();
                            bitmap = new BlendedMaskedShape(getColor(TableImage.this), bitmap, elements.getBigMask()).image();
                            bitmap = new BlendedMaskedShape(getRingColor(TableImage.this), bitmap, elements.getSmallMask()).image();
                            storeBitmap(bitmap, listener);
                        }
                    });
    }

    public static int getColor(TableImage image) {
        return image.color;
    }

    public static int getRingColor(TableImage image) {
        return image.ringColor;
    }

    public static void storeBlendedBitmap(TableImage image, Bitmap bitmap, ImageSavedListener listener) {
        image.storeBitmap(bitmap, listener);
    }

    public File getImageFile(){
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir(context.getResources().getString(R.string.images_dir), Context.MODE_PRIVATE);
        return new File(directory, fileName);
    }

    /**
     * Checks only that the file exists, not that it decodes.
     */
    public final boolean hasCachedImage() {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir(context.getResources().getString(R.string.images_dir), Context.MODE_PRIVATE);
        File file = new File(directory, fileName);
        return file.exists();
    }

    public void displayInto(final ImageView imageView) {
        // A cached file goes to Glide by path, with RESOURCE disk caching and the memory cache on.
        // Without one, the freshly composed bitmap is set directly and is not stored.
        if (hasCachedImage()) {
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(false);
            Glide.with(imageView.getContext()).load(getImageFile()).apply(options).into(imageView);
        } else
            load(new LoadCallback() {
                @Override
                public void onImage(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });
    }

    public final void storeBitmap(Bitmap bitmap, ImageSavedListener listener) {
        // Each call starts a new thread running StoreImage with the bitmap, fileName, images
        // directory name and listener, and returns as soon as the thread is started.
        new Thread(new StoreImage(context, bitmap, fileName, context.getResources().getString(R.string.images_dir), listener)).start();
    }
}
