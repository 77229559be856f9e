/*
 * Drives a user profile dialog through a profile request: onRequestStarted shows progress, and
 * both completion paths cancel it, with success also filling the dialog on the UI thread.
 */
package com.brisaro.blackjack.models;

import android.app.Activity;

import com.brisaro.blackjack.interfaces.UserProfileRequestListener;
import com.brisaro.common.dialogs.ProgressDialogRunnable;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.interfaces.UserProfileDialogListener;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

import java.lang.ref.WeakReference;

public class ProfileDialog implements UserProfileRequestListener {

    final UserProfileDialog userProfileDialog;
    final UserProfileDialogListener listener;
    /**
     * Held weakly so this listener does not keep a closed activity alive.
     */
    final WeakReference<Activity> activity;
    final ProgressDialogRunnable progressDialogRunnable;

    public ProfileDialog(WeakReference<Activity> activity, UserProfileDialogListener listener,ProgressDialogRunnable progressDialogRunnable) {
        this.activity = activity;
        this.listener = listener;
        this.progressDialogRunnable = progressDialogRunnable;
        // The dialog is created at once from the activity and put in editing mode.
        userProfileDialog = new UserProfileDialog(activity.get());
        userProfileDialog.setEditing(true);
    }

    public UserProfileDialog dialog() {
        return userProfileDialog;
    }

    public void dismiss() {
        userProfileDialog.dismiss();
    }

    @Override
    public void onRequestCompleted(GeneralUserProfileResponse result, String userid) {
        // Progress is cancelled first so it ends even when the activity is gone.
        progressDialogRunnable.cancel();
        final Activity host = activity.get();
        if (host == null)
            return;
        // Dialog views must be updated on the UI thread, and finishing is rechecked there because
        // the activity may close before the task runs.
        host.runOnUiThread(() -> {
            if(host.isFinishing())
                return;
            userProfileDialog.showProfile(result, userid);
            userProfileDialog.addListener(listener);
        });
    }

    @Override
    public void onRequestFailed() {
        progressDialogRunnable.cancel();
    }

    @Override
    public void onRequestStarted() {
        progressDialogRunnable.start();
    }
}
