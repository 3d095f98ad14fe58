/*
 * Tells whether the calling thread is the main thread by comparing its Looper with the main
 * Looper; a thread with no Looper gives false.
 */
package com.valmelor.sdk.util;

import android.os.Looper;

/**
 * 通用工具方法。
 */
public final class Utils {

    private Utils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
