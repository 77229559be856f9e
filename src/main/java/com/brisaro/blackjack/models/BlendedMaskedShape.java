/*
 * Produces a tinted version of a source bitmap: a copy of the mask is flooded with one color only
 * where the mask has pixels, and that colored shape is blended over a copy of the source with
 * OVERLAY. If either copy returns null under a config other than ARGB_4444, the whole method
 * restarts in ARGB_4444. Any exception shows a low-memory toast, logs the exception and returns
 * the original source bitmap unchanged.
 */
package com.brisaro.blackjack.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.brisaro.common.CommonApplication;

public class BlendedMaskedShape{

    private final int color;
    private final Bitmap sourceBtmp;
    private final Bitmap mask;

    public BlendedMaskedShape(int color,Bitmap bm,Bitmap mask){
        this.color=color;
        this.sourceBtmp =bm;
        this.mask =  mask;
    }

    public Bitmap image(Bitmap.Config config){

        try {
            Bitmap dest = mask.copy(config, true);

            if (dest == null && config != Bitmap.Config.ARGB_4444) {
                return image(Bitmap.Config.ARGB_4444);
            }

            Canvas c = new Canvas(dest);
            Paint p=new Paint();
            p.setColor(color);
            // SRC_IN keeps the color only where the destination already has alpha, so the mask's
            // transparent areas stay transparent.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            c.drawRect(0,0,dest.getWidth(),dest.getHeight(),p);

            Bitmap result = sourceBtmp.copy(config, true);

            if (result == null && config != Bitmap.Config.ARGB_4444) {
                return image(Bitmap.Config.ARGB_4444);
            }

            Canvas resultCanvas=new Canvas(result);


            Paint resultPaint=new Paint();
            resultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            resultCanvas.drawBitmap(dest,0,0,resultPaint);

            return result;

        } catch (Exception e) {
            CommonApplication.getInstance().showToastShort("Warning! Phone memory is low.\nGame might become unstable!",false);
            CommonApplication.getInstance().logException(e);
            return sourceBtmp;
        }
    }

    public Bitmap image(){
        return image(Bitmap.Config.ARGB_8888);
    }
}
