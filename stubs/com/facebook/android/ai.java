// Stand-in for the old Facebook Android SDK's session events (a sign-in service, not rebuilt),
// under the obfuscated name the app's code uses: listeners hear of sign-ins and sign-outs. A
// sign-in that LoginButton has started arrives on the main thread.
package com.facebook.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class ai {
    private static final List<Listener> listeners = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Runnable pendingLogin;

    public interface Listener {
        void onLoginSucceeded();

        void onLogout();
    }

    private ai() {
    }

    public static synchronized void a(Listener listener) {
        listeners.add(listener);
    }

    /** Removes every listener. */
    public static synchronized void a() {
        listeners.clear();
    }

    /** Drops a sign-in that has started and not yet arrived. */
    public static synchronized void b() {
        if (pendingLogin != null) {
            mainHandler.removeCallbacks(pendingLogin);
            pendingLogin = null;
        }
    }

    static synchronized void startLogin(Runnable login) {
        b();
        pendingLogin = () -> {
            synchronized (ai.class) {
                pendingLogin = null;
            }
            login.run();
        };
        mainHandler.post(pendingLogin);
    }

    static void loginSucceeded() {
        for (Listener listener : copy()) {
            listener.onLoginSucceeded();
        }
    }

    static void logout() {
        for (Listener listener : copy()) {
            listener.onLogout();
        }
    }

    private static synchronized List<Listener> copy() {
        return new ArrayList<>(listeners);
    }
}
