// Stand-in for Firebase Crashlytics (a crash-report service, not rebuilt): it keeps the custom
// keys, the last log lines and the recorded exceptions in memory and sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final int MAX_LOG_LINES = 64;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    final Map<String, String> customKeys = new LinkedHashMap<>();
    final List<String> logLines = new ArrayList<>();
    final List<Throwable> recordedExceptions = new ArrayList<>();
    String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        if (logLines.size() == MAX_LOG_LINES) {
            logLines.remove(0);
        }
        logLines.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable != null) {
            recordedExceptions.add(throwable);
        }
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }
}
