// Stand-in for the Facebook SDK's activity-result router (a sign-in service, not rebuilt). The
// stand-in LoginManager signs in without an activity, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
