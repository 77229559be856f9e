// Stand-in for the PlayPhone operator SDK's session (a distribution/sign-in service, not rebuilt):
// the PLAYPHONE build reports its screens' pauses and resumes to it; here it keeps the last screen
// that was resumed and sends nothing.
package com.playphone;

import android.app.Activity;

public class PlayPhoneSession {
    private Activity resumedActivity;

    public void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public void onPause(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }
}
