// Stand-in for the old Facebook Android SDK's session object (a sign-in service, not rebuilt),
// under the obfuscated name the app's code uses. It holds the access token and its expiry; the
// stand-in LoginButton signs in by handing it a token of its own.
package com.facebook.android;

import android.content.Intent;

public class q {
    /** The login dialog while one is open; the stand-in opens none, so it stays null. */
    public am a;
    private final String appId;
    private String accessToken;
    private long accessExpires;

    public q(String appId) {
        this.appId = appId;
    }

    public void a(String token) {
        accessToken = token;
    }

    /** The expiry as a time in milliseconds; 0 means the token never expires. */
    public void a(long expires) {
        accessExpires = expires;
    }

    /** Whether the session is valid: a token that has not expired. */
    public boolean a() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String b() {
        return accessToken;
    }

    long getAccessExpires() {
        return accessExpires;
    }

    /** The result of the SDK's own login activity; the stand-in signs in without one. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
