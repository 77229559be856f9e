/*
 * Maps many logging method names onto the android.util.Log levels. Every method ends in one call
 * to Log.i, d, v, w or e, so the name chosen only picks the level. Forms that take a Throwable
 * pass it on, so the stack trace is logged with the message.
 */
package com.brisaro.common.util;

/**
 * The project's logger: every form its callers use writes to android.util.Log under the given tag.
 */
public class Log {

    /**
     * String.valueOf turns a null message into the text "null", so Log.i always receives a string.
     */
    public static void info(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { info(tag, msg); }

    public static void debug(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }

    public static void d(String tag, String msg) { debug(tag, msg); }

    /**
     * The only debug form that keeps a Throwable; log and debug with a Throwable both route here.
     */
    public static void d(String tag, String msg, Throwable t) { android.util.Log.d(tag, String.valueOf(msg), t); }

    public static void log(String tag, String msg) { debug(tag, msg); }

    public static void log(String tag, String msg, Throwable t) { d(tag, msg, t); }

    public static void debug(String tag, String msg, Throwable t) { d(tag, msg, t); }

    public static void write(String tag, String msg) { debug(tag, msg); }

    public static void print(String tag, String msg) { debug(tag, msg); }

    public static void verbose(String tag, String msg) { android.util.Log.v(tag, String.valueOf(msg)); }

    public static void trace(String tag, String msg) { verbose(tag, msg); }

    public static void warn(String tag, String msg) { android.util.Log.w(tag, String.valueOf(msg)); }

    public static void warn(String tag, String msg, Throwable t) { android.util.Log.w(tag, String.valueOf(msg), t); }

    public static void warning(String tag, String msg) { warn(tag, msg); }

    public static void error(String tag, String msg) { android.util.Log.e(tag, String.valueOf(msg)); }

    public static void error(String tag, String msg, Throwable t) { android.util.Log.e(tag, String.valueOf(msg), t); }

    public static void exception(String tag, String msg, Throwable t) { error(tag, msg, t); }

    public static void e(String tag, String msg) { error(tag, msg); }

    public static void logMessage(String tag, String msg) { debug(tag, msg); }

    /**
     * Writes at warning level, while log and logMessage write at debug level.
     */
    public static void logWithCause(String tag, String msg, Throwable t) { warn(tag, msg, t); }

    public static void logFailure(String tag, String msg, Throwable t) { error(tag, msg, t); }

    /**
     * Uses the fixed tag "Log", so these lines appear under that tag rather than the caller's.
     */
    public static void printError(String msg) { error("Log", msg); }

    /**
     * where is both the tag and the text: errorIn("Sync") logs "error in Sync" under the tag
     * "Sync".
     */
    public static void errorIn(String where) { error(where, "error in " + where); }
}
