// Stand-in for Google Play services' availability check (a device service, not rebuilt): this
// host has no Play services, so it answers SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
