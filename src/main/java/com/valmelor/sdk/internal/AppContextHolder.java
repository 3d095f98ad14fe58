/*
 * Static slot for the application Context, written by GameSdkCore.attachBaseContext and initialize
 * and read by MetaConfig; it returns null until one of them has run.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

/**
 * 保存应用的Context，供没有Context传入的地方使用。
 */
public final class AppContextHolder {

    private static Context sContext;

    private AppContextHolder() {
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
