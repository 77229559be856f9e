// Stand-in for the old Facebook Android SDK's login button (a sign-in service, not rebuilt). A tap
// while signed out signs in with a token that it makes for the asked permissions, saves the
// session under "facebook-session" and tells the session listeners; a tap while signed in signs
// out. It grants no purchase.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginButton extends Button {
    private static final long TOKEN_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(60);

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes this button sign the session in and out, asking for the given permissions. */
    public void a(Activity activity, q facebook, String[] permissions) {
        final SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
        setOnClickListener(view -> {
            if (facebook.a()) {
                facebook.a((String) null);
                facebook.a(0L);
                prefs.edit().clear().apply();
                ai.logout();
            } else {
                ai.startLogin(() -> {
                    facebook.a(UUID.randomUUID().toString().replace("-", ""));
                    facebook.a(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
                    prefs.edit().putString("access_token", facebook.b())
                            .putLong("expires_in", facebook.getAccessExpires()).apply();
                    ai.loginSucceeded();
                });
            }
        });
    }

    /** Releases the button: taps do nothing more and a sign-in on its way is dropped. */
    public void a() {
        setOnClickListener(null);
        ai.b();
    }
}
