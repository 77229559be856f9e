// Stand-in for the Adjust attribution SDK (an analytics service, not rebuilt): it keeps the
// configuration and the last tracked event in memory and sends nothing.
package com.adjust.sdk;

public final class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;
    private static AdjustEvent lastEvent;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    /** Events before onCreate are dropped, as the SDK drops them before it is configured. */
    public static synchronized void trackEvent(AdjustEvent event) {
        if (config != null && event != null) {
            lastEvent = event;
        }
    }
}
