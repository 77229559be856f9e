/*
 * Fetches a player's profile image at a given size and reports progress to a listener on the UI
 * thread. run may be executed on any thread. It posts the started callback first and only then
 * starts the bitmap fetch, so the listener sees onAvatarRequestStarted before onAvatarReceived or
 * onAvatarReceivedFailed.
 */
package com.brisaro.blackjack.requests;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brisaro.blackjack.interfaces.AvatarRequestListener;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.util.AsyncDrawableMechanism;

public class AvatarRequest implements Runnable {
    private final int size;
    private final long playerId;
    private final AvatarRequestListener listener;
    private final Activity activity;

    public AvatarRequest(Activity activity, int size, long playerId, AvatarRequestListener listener) {
        this.size = size;
        this.playerId = playerId;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Going through runOnUiThread lets listener callbacks touch views even when run is
        // executed on a worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onAvatarRequestStarted();
            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fetch itself is also started from the UI thread, inside a second posted
                // runnable queued after the started callback.
                AsyncDrawableMechanism.fetchBitmap(activity.getApplicationContext(), new GetGeneralUserProfileImageRequest(playerId, size), new AsyncDrawableMechanism.GlideLoadBitmapInterface() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        listener.onAvatarReceived(bitmap);
                    }

                    @Override
                    public void onError() {
                        // A failure carries no detail from the fetch and is always reported as
                        // RESPONSE_ERROR with code 0.
                        listener.onAvatarReceivedFailed(new ResponseError(ResponseError.Error.RESPONSE_ERROR, 0));
                    }
                });

            }
        });


    }
}
