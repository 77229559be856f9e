/*
 * Stores a refreshed Firebase messaging token under the b0 preference key and resets the k1 flag
 * to false. Unlike C2DMReceiver, it does not log the token.
 */
package com.brisaro.common.receivers;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.google.firebase.messaging.FirebaseMessagingService;

public class C2DMService extends FirebaseMessagingService {
	@Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        CommonApplication.getInstance().putBoolean(getString(R.string.k1), false);
        CommonApplication.getInstance().putString(getString(R.string.b0), token);
    }
}
