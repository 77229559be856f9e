/*
 * Immutable pair of front and back ticket bitmaps. The empty constructor sets both to null, and
 * isComplete is true only when both are set, which is how SlicedTicket decides when to report.
 */
package com.brisaro.blackjack.dynamic_image_cache.tickets;

import android.graphics.Bitmap;

public class SlicedTicketElements {

    public final Bitmap front;
    public final Bitmap back;

    public SlicedTicketElements() {
        this(null, null);
    }

    public SlicedTicketElements(Bitmap front, Bitmap back) {
        this.back = back;
        this.front = front;
    }

    public boolean isComplete() {
        return front != null && back != null;
    }

    public Bitmap getFront() {
        return front;
    }

    public Bitmap getBack() {
        return back;
    }
}
