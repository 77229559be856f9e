/*
 * Copies an event's parameters into a Bundle, writes a debug line, and sends the event to Firebase
 * Analytics when AnalyticsUtils holds an instance. Events are otherwise only logged. onStart and
 * onStop only write session lines to the log.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FlurryEvent;
import com.brisaro.common.util.Log;

import java.util.Locale;
import java.util.Map;

/**
 * Reports the older screens' events and sessions to the app's analytics (Firebase, when it is set
 * up) and to the log.
 */
public class FlurryTracker {
    public static final String TAG = "FlurryTracker";

    public static void logEvent(FlurryEvent event) {
        logEvent(event, null);
    }

    public static void logEvent(FlurryEvent event, Map<String, String> params) {
        Bundle bundle = new Bundle();
        // Null params give an empty Bundle, so the event is still sent.
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                bundle.putString(param.getKey(), param.getValue());
            }
        }
        Log.debug(TAG, event + " " + (params == null ? "" : params));
        if (AnalyticsUtils.firebaseAnalytics != null) {
            // Locale.ROOT keeps the lowercased enum name the same on every device locale. In a
            // Turkish locale, for example, "I" would otherwise lowercase to a dotless i.
            AnalyticsUtils.firebaseAnalytics.logEvent(event.name().toLowerCase(Locale.ROOT), bundle);
        }
    }

    public static void onStart(Context context) {
        Log.debug(TAG, "session start " + context.getClass().getSimpleName());
    }

    public static void onStop(Context context) {
        Log.debug(TAG, "session end " + context.getClass().getSimpleName());
    }
}
