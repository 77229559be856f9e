/*
 * Loads a virtual gift's image off the UI thread and hands the bitmap to a listener on the UI
 * thread. Starting the thread runs run(), which calls GetVirtualGiftImageRequest synchronously and
 * then posts the callback through the activity.
 */
package com.brisaro.blackjack.requests;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Pair;

import com.brisaro.blackjack.interfaces.GiftImageRequestListener;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;

public class GiftImageRequest extends Thread {

    final GiftImageRequestListener giftImageRequestListener;
    final long virtualGiftId;
    private final int giftWidth;
    private final Activity activity;

    public GiftImageRequest(GiftImageRequestListener giftImageRequestListener, long virtualGiftId, int giftWidth,
                            Activity activity) {
        this.giftImageRequestListener = giftImageRequestListener;
        this.virtualGiftId = virtualGiftId;
        this.giftWidth = giftWidth;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The call blocks this worker thread until the image request returns; only the Bitmap half
        // of the pair is read.
        final Pair<Bitmap, Integer> pair = new GetVirtualGiftImageRequest((int) virtualGiftId, giftWidth).call();

        // When no bitmap came back the listener is not called at all, so callers receive no
        // failure signal.
        if (pair.first != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    giftImageRequestListener.onImageReceived(pair.first);
                }
            });
        }
    }
}
