/*
 * Reads the SDK settings from the app's meta-data through MetaUtils, with the Context held by
 * AppContextHolder. Each getter therefore depends on GameSdkCore.attachBaseContext or initialize
 * having stored a Context first.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.util.MetaUtils;

/**
 * SDK在manifest中的meta-data配置，每次调用时读取。
 */
public final class MetaConfig {

    private static final String KEY_APP_ID = "KY_APP_ID";
    private static final String KEY_APP_KEY = "KY_APP_KEY";
    private static final String KEY_FX_APP_ID = "FX_APP_ID";
    private static final String KEY_FX_APP_KEY = "FX_APP_KEY";
    private static final String KEY_SPLASH_IMAGE = "KY_SPLASH_IMAGE";
    /**
     * Server base URL, e.g. "http://127.0.0.1:8080/". Unset in the shipped manifest.
     */
    private static final String KEY_API_HOST = "KY_API_HOST";

    private MetaConfig() {
    }

    public static int getAppId() {
        return MetaUtils.getInt(AppContextHolder.getContext(), KEY_APP_ID);
    }

    public static String getAppKey() {
        return MetaUtils.getString(AppContextHolder.getContext(), KEY_APP_KEY);
    }

    public static int getFxAppId() {
        return MetaUtils.getInt(AppContextHolder.getContext(), KEY_FX_APP_ID);
    }

    public static String getFxAppKey() {
        return MetaUtils.getString(AppContextHolder.getContext(), KEY_FX_APP_KEY);
    }

    public static String getSplashImage() {
        return MetaUtils.getString(AppContextHolder.getContext(), KEY_SPLASH_IMAGE);
    }

    /**
     * ApiService reads this on every getInstance and getStatsConfig call; a null or empty result
     * selects the built-in host.
     */
    public static String getApiHost() {
        return MetaUtils.getString(AppContextHolder.getContext(), KEY_API_HOST);
    }
}
