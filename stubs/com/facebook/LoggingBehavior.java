// Stand-in for the Facebook SDK's logging switches (a sign-in and analytics service, not rebuilt).
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
