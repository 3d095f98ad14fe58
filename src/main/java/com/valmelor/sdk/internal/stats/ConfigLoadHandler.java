/*
 * Turns the reply to the request made by StatsConfigManager.loadConfig into one LoadCallback call:
 * an error becomes onFailed, and a complete config goes to onSucceed and is then cached.
 */
package com.valmelor.sdk.internal.stats;

import android.content.Context;

import com.valmelor.sdk.internal.api.ApiCallback;
import com.valmelor.sdk.internal.api.ApiError;

final class ConfigLoadHandler extends ApiCallback<StatsConfig> {

    final Context context;
    final StatsConfigManager.LoadCallback callback;

    ConfigLoadHandler(StatsConfigManager.LoadCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onError(ApiError error) {
        callback.onFailed();
    }

    /**
     * An answer that lacks a section counts as a failure: no backend reads it and nothing is cached.
     */
    @Override
    protected void onSuccess(StatsConfig config) {
        if (config == null || config.getGdtConfig() == null || config.getTeaConfig() == null) {
            callback.onFailed();
            return;
        }
        // The callback runs before the config is saved, so an exception thrown from onSucceed
        // leaves nothing cached.
        callback.onSucceed(config);
        StatsConfigManager.writeToLocal(context, config);
    }

}
