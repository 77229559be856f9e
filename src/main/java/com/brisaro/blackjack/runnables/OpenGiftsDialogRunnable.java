/*
 * Fetches the user's virtual gifts and shows them in a gifts dialog. run() posts loadingTask to
 * the UI thread, then performs the gifts request on the calling thread. It then posts a second
 * runnable that always runs dismissTask first. The dialog is shown only for a SUCCESS response
 * while the activity is not finishing. activityContext must be an Activity, because every UI post
 * casts it.
 */
package com.brisaro.blackjack.runnables;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.brisaro.blackjack.dialogs.BlackjackGiftsDialog;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.GetVirtualGiftsRequest;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;

public class OpenGiftsDialogRunnable implements Runnable {

    /**
     * Passed to setGiftsAndShow. It is 0 when the four-argument constructor is used.
     */
    public final long dialogId;
    public final Context activityContext;
    public final BlackjackGiftsDialog giftsDialog;
    public final Runnable loadingTask;
    public final Runnable dismissTask;

    public OpenGiftsDialogRunnable(Context activityContext, Runnable loadingTask,
                                   Runnable dismissTask, BlackjackGiftsDialog giftsDialog) {
        this(0, activityContext, loadingTask, dismissTask, giftsDialog);
    }

    public OpenGiftsDialogRunnable(long dialogId, Context activityContext,
                                   Runnable loadingTask, Runnable dismissTask,
                                   BlackjackGiftsDialog giftsDialog
    ) {
        this.dialogId = dialogId;
        this.activityContext = activityContext;
        this.giftsDialog = giftsDialog;
        this.loadingTask = loadingTask;
        this.dismissTask = dismissTask;
    }

    @Override
    public void run() {
        ((Activity) activityContext).runOnUiThread(loadingTask);

        // Declared final so the anonymous UI runnable below can capture the response.
        final Pair<VirtualGiftsResponse, ?> pair = new GetVirtualGiftsRequest(CommonApplication.getInstance().getMainResponse().access_code).call();

        ((Activity)activityContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pair.first != null && VirtualGiftsResponse.VirtualGiftsResponseCode.valueOf(pair.first.code) == VirtualGiftsResponse.VirtualGiftsResponseCode.SUCCESS) {

                    // Runs before the finishing check, so the loading indicator is removed even
                    // when the activity is closing.
                    dismissTask.run();

                    // Skips showing a dialog on an activity that is being finished.
                    if (((Activity) activityContext).isFinishing()) {
                        return;
                    }

                    giftsDialog.setGiftsAndShow(pair.first, OpenGiftsDialogRunnable.this.dialogId);
                }
                else {
                    // A null response or any non-SUCCESS code still dismisses the loading task and
                    // shows no dialog.
                    dismissTask.run();
                    if(pair.first != null) {

                        switch(VirtualGiftsResponse.VirtualGiftsResponseCode.valueOf(pair.first.code)) {
                            case AUTHENTICATION_FAILED:
                            case MISSING_FIELDS:
                            case SUCCESS:
                            case UNRECOGNIZED:
                                break;
                        }
                    }
                }
            }
        });

    }

}
