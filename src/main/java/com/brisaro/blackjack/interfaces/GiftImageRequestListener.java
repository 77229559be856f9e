package com.brisaro.blackjack.interfaces;

import android.graphics.Bitmap;

/**
 * An interface for classes that care about receiving a gift image.
 */
public interface GiftImageRequestListener {

    /**
     * This method is called when a gift image is received.
     *
     * @param image The received gift image.
     */
    void onImageReceived(final Bitmap image);
}
