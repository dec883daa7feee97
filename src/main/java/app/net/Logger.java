/*
 * Writes the method name and line number of the code that called flow, debug or error to the
 * Android log under the tag "HttpExecutor", at info, debug and error level respectively.
 */
package app.net;

import android.util.Log;

/**
 * Logs the HttpExecutor step that calls it (method and line).
 */
public final class Logger {
    private static final String TAG = "HttpExecutor";

    public static void flow() {
        Log.i(TAG, caller());
    }

    public static void debug() {
        Log.d(TAG, caller());
    }

    public static void error() {
        Log.e(TAG, caller());
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Frame 0 is caller(), frame 1 the logging method and frame 2 its caller; a shorter stack
        // falls back to its last frame.
        StackTraceElement e = stack.length > 2 ? stack[2] : stack[stack.length - 1];
        return e.getMethodName() + ":" + e.getLineNumber();
    }
}
