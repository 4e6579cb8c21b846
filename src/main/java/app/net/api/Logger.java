/*
 * Both methods log at debug level; String.valueOf turns a null message into the text "null"
 * instead of throwing.
 */
package app.net.api;

import android.util.Log;

/**
 * Debug lines for logcat.
 */
public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debugTagged(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
