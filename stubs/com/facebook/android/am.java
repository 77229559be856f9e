// Stand-in for the old Facebook Android SDK's login dialog (a sign-in service, not rebuilt), under
// the obfuscated name the app's code uses. The stand-in never opens one.
package com.facebook.android;

public class am {

    /** Closes the dialog. */
    public void a() {
    }
}
