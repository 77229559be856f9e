// Stand-in for the old Crashlytics SDK (a crash-report service, not rebuilt): it hands logged
// exceptions on to the Firebase Crashlytics stand-in.
package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
