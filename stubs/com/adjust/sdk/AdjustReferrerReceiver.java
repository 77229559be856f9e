// Stand-in for the Adjust attribution SDK's install-referrer receiver (an analytics service, not
// rebuilt): it reads the referrer extra and keeps it.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    static String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            lastReferrer = referrer;
        }
    }
}
