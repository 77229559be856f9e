/*
 * Precomputes a series of frames showing the source image cut to a pie wedge, then picks one by
 * progress. Loading is asynchronous: frames are filled in the loader's callback, which also sets
 * initialized, so frame lookups before that return null. The path, clip rectangle and shader paint
 * are reused for every frame, and release drops all frame references.
 */
package com.brisaro.blackjack.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.dynamic_image_cache.Image;

public class FramesBitmapPool {
    private Paint mPaint;
    private final int initialResource;
    private final Context context;
    private boolean initialized;
    private final Bitmap [] pool;
    private final int totalBitmaps;

    private final Path path=new Path();
    private final RectF clipRect=new RectF();

    public FramesBitmapPool(int rsd,Context ctx,int tb){
        initialResource=rsd;
        totalBitmaps=tb;
        context=ctx;
        pool=new Bitmap[totalBitmaps];
        mPaint=new Paint();
    }

    public FramesBitmapPool init(){

        final Bitmap.Config config=Bitmap.Config.ARGB_4444;

        Image.Loader.getInstance().load(initialResource, context, btmp -> {

            clipRect.set(0,0,btmp.getWidth(),btmp.getHeight());
            // The shader maps source pixels to the same coordinates, so filling the path paints
            // exactly that wedge of the image.
            mPaint.setShader(new BitmapShader(btmp, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));

            // Each frame is a pie slice of the source, shrinking as the index grows
            for (int i=0;i<totalBitmaps;++i){

                Bitmap bm=Bitmap.createBitmap(btmp.getWidth(),btmp.getHeight(),config);
                Canvas canvas=new Canvas(bm);
                path.rewind();
                path.moveTo(clipRect.centerX(),clipRect.centerY());
                // Frame i sweeps 360*(total-1-i)/total degrees counter-clockwise from the top;
                // with 10 frames, frame 0 sweeps 324 and frame 9 sweeps 0.
                path.arcTo(clipRect,-90,-360*((float)(totalBitmaps-1-i)/totalBitmaps));
                path.close();
                canvas.drawPath(path,mPaint);

                pool[i]=bm;
            }

            initialized=true;
        });
        return this;
    }

    public int frameHeight(){
        return new BJImage(initialResource,context).getSize().height;
    }

    public int frameWidth(){
        return new BJImage(initialResource,context).getSize().width;
    }

    public int indexForProgress(float progress){
        // Higher progress picks a lower index and so a wider wedge; with 10 frames, 0.25 gives
        // index 2 and frame 7, and 1.0 gives -1, clamped to frame 0.
        int index= (int) (progress*totalBitmaps);
        int res=totalBitmaps-index-1;

        if(res<0){
            return 0;
        }else{
            return res;
        }
    }

    public boolean needsNewFrame(int lastIndex,float progress){
        return lastIndex!=indexForProgress(progress);
    }

    public void release(){
        for(int i=0;i<pool.length;++i){
            pool[i]=null;
        }
    }

    public Bitmap frameForProgress(float progress){
        return frame(indexForProgress(progress));
    }

    public boolean initialized(){
        return initialized;
    }

    public Bitmap frame(int ind){
        return pool[ind];
    }
}
