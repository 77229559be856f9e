// Stand-in for the Facebook SDK's app-event logger (an analytics service, not rebuilt): it keeps
// the last event name and sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {
    String lastEvent;

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        lastEvent = eventName;
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        lastEvent = eventName;
    }
}
