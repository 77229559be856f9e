/*
 * Saves a bitmap as a JPEG named fileName inside an app-private directory named dirName, then
 * notifies the listener. Write and close errors are only printed, so the listener is called
 * whether or not the file was written.
 */
package com.brisaro.blackjack.runnables;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import com.brisaro.blackjack.interfaces.ImageSavedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StoreImage implements Runnable {

    public final String fileName;
    public final String dirName;
    public final Context context;
    public final Bitmap bitmap;
    public final ImageSavedListener listener;

    public StoreImage(Context context, Bitmap bitmap, String fileName, String dirName, ImageSavedListener listener) {
        this.fileName = fileName;
        this.dirName = dirName;
        this.context = context;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Resolves the directory through the application context. getDir creates it if it does not
        // exist.
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());

        File directory = cw.getDir(dirName, Context.MODE_PRIVATE);

        File mypath = new File(directory,fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when opening or compressing throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Called on the thread that runs run(), after the stream is closed.
        listener.onImageSaved();
    }

}
