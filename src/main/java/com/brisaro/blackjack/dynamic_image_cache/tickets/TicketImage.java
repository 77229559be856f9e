/*
 * Supplies a single ticket bitmap in a chosen color. load fetches the blackjack_ticket drawable
 * through the shared Image.Loader and passes it, with the color, to BlendedMaskedShape, the bitmap
 * serving as both image and mask. The result goes to the caller. Nothing is written to disk, so
 * every load repeats the blend.
 */
package com.brisaro.blackjack.dynamic_image_cache.tickets;

import android.content.Context;
import android.graphics.Bitmap;

import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.interfaces.ImageSavedListener;
import com.brisaro.blackjack.models.BlendedMaskedShape;

import eu.weldaria.games.R;

public class TicketImage implements Image {

    public final Context context;
    public final int color;

    public TicketImage(Context context, int color) {
        this.color = color;
        this.context = context;
    }

    @Override
    public void load(final LoadCallback callback) {
        Loader.getInstance().load(R.drawable.blackjack_ticket, context, new LoadCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                bitmap = new BlendedMaskedShape(getColor(TicketImage.this), bitmap, bitmap).image();
                callback.onImage(bitmap);
            }
        });
    }

    @Override
    public Size getSize() {
        return null;
    }

    @Override
    public void setSavedListener(ImageSavedListener listener) {

    }

    public static int getColor(TicketImage image) {
        return image.color;
    }
}
