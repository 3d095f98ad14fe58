/*
 * Wraps android.util.Log at the debug, warning and error levels and skips all output while logging
 * is disabled.
 */
package com.valmelor.sdk.util;

import android.util.Log;

/**
 * SDK日志输出，可在运行时开关。
 */
public final class Logger {

    /**
     * Starts enabled; volatile so that setEnabled on one thread is seen by logging calls on other
     * threads.
     */
    private static volatile boolean sEnabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, msg);
        }
    }
}
