/*
 * Static helpers that pass each tag and message straight to android.util.Log at debug, info or
 * error level; the three-argument error form also logs the throwable.
 */
package com.bytedance.ttgame.tob.common.host.framework.alog;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log.
 */
public class ALogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
