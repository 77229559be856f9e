/*
 * Handles the install-referrer broadcast. It records the referrer under the "ref1" preference, or
 * a fixed marker when the extra is absent, and then passes the same intent to Adjust's
 * AdjustReferrerReceiver.
 */
package com.brisaro.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Log;
import com.adjust.sdk.AdjustReferrerReceiver;

public class ReferralReceiver extends BroadcastReceiver {
    public static final String logTag = ReferralReceiver.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (CommonApplication.getInstance().debuggable) {
            Log.info(logTag, "onReceive");
        }
        
        // Runs before the putString calls below so that they have preferences to write to.
        CommonApplication.getInstance().ensurePreferences();
        
        //Get referrer
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
        	CommonApplication.getInstance().putString("ref1", "receiver: " + referrer);
        } else {
        	CommonApplication.getInstance().putString("ref1", "its empty");
        }

        // Adjust failures are logged and not rethrown, so the referrer string stored above is
        // kept.
        try {
            new AdjustReferrerReceiver().onReceive(context, intent);
        } catch (Exception e) {
            if (CommonApplication.getInstance().debuggable) {
                Log.d(logTag, "adjust onReceive ex: ", e);
            }
            CommonApplication.getInstance().logException(e);
        }
    }
}
