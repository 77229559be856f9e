// Stand-in for the Adjust attribution SDK's log levels (an analytics service, not rebuilt).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
