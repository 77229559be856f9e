/*
 * Immutable holder for the three bitmaps TableImages gathers: the table base and the big and small
 * masks. The no-argument form starts with all three null, and isComplete turns true only when none
 * is null.
 */
package com.brisaro.blackjack.dynamic_image_cache.tables;

import android.graphics.Bitmap;

public class TableImageElements {

    public final Bitmap table;
    public final Bitmap bigMask;
    public final Bitmap smallMask;

    public TableImageElements(Bitmap table, Bitmap bigMask, Bitmap smallMask) {
        this.table = table;
        this.bigMask = bigMask;
        this.smallMask = smallMask;
    }

    public TableImageElements(){
        this(null, null, null);
    }

    public Bitmap getTable() {
        return table;
    }

    public Bitmap getBigMask() {
        return bigMask;
    }

    public Bitmap getSmallMask() {
        return smallMask;
    }

    public boolean isComplete() {
        return table != null && bigMask != null && smallMask != null;
    }
}
