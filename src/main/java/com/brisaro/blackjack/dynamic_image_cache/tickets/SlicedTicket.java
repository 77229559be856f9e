/*
 * Loads the front and back halves of a sliced ticket through the shared Image.Loader, colors each
 * one, and delivers both together. Each callback passes the ticket color to BlendedMaskedShape,
 * with the loaded bitmap as both image and mask. It then rebuilds elements from its own half and
 * whatever other half is already held. The halves may therefore arrive in either order, and
 * SlicedTicketLoad fires once both are non-null.
 */
package com.brisaro.blackjack.dynamic_image_cache.tickets;

import android.content.Context;
import android.graphics.Bitmap;

import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.models.BlendedMaskedShape;

import eu.weldaria.games.R;

public class SlicedTicket {

    public final Context context;
    public final int color;
    public SlicedTicketElements elements;

    public SlicedTicket(Context context, int color) {
        this.context = context;
        this.color = color;
        elements = new SlicedTicketElements();
    }

    public void load(final SlicedTicketLoad callback){
        Image.Loader.getInstance().load(R.drawable.blackjack_sliced_ticket_front, context, new Image.LoadCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                bitmap = new BlendedMaskedShape(color, bitmap, bitmap).image();
                elements = new SlicedTicketElements(bitmap, elements.getBack());
                if (elements.isComplete())
                    callback.onElementsLoaded(elements);
            }
        });

        Image.Loader.getInstance().load(R.drawable.blackjack_sliced_ticket_back, context, new Image.LoadCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                bitmap = new BlendedMaskedShape(color, bitmap, bitmap).image();
                elements = new SlicedTicketElements(elements.getFront(), bitmap);
                if (elements.isComplete())
                    callback.onElementsLoaded(elements);
            }
        });
    }
}
