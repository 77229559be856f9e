// Stand-in for the Facebook SDK's login manager (a sign-in service, not rebuilt): a login makes
// a token of its own for the asked permissions and sets it as the current AccessToken on the main
// thread, so the app's login code runs; a logout clears it. It grants no purchase.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final long TOKEN_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(60);
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    /** Publish permissions are added to those of the current token. */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken current = AccessToken.getCurrentAccessToken();
            Set<String> granted = new HashSet<>(permissions);
            String userId = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
            if (current != null && !current.isExpired()) {
                granted.addAll(current.getPermissions());
                userId = current.getUserId();
            }
            Date expires = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
            AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                    userId, granted, expires, expires));
        });
    }
}
