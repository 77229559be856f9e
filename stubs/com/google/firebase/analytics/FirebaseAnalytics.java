// Stand-in for Firebase Analytics (an analytics service, not rebuilt): it keeps the last logged
// event and the user id in memory and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    String lastEvent;
    String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        lastEvent = name;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public static class Event {
        public static final String LEVEL_UP = "level_up";
        public static final String SIGN_UP = "sign_up";
    }
}
