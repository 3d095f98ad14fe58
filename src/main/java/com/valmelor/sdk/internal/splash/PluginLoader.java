package com.valmelor.sdk.internal.splash;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmelor.sdk.bean.Version;

import java.io.File;
import java.util.List;

/**
 * Loads a version's plugins one after another on the main thread. A plugin is fetched into
 * files/plugins/ only when its version is newer than the one kept in PREFS_NAME; the kept version
 * is updated once its file is complete. The first failure ends the loading.
 */
class PluginLoader implements Downloader.DownloadListener {

    interface PluginLoadListener {

        void onLoadFailed();

        void onLoadProgress(String what);

        void onInitCompleted();

    }

    private static final String PREFS_NAME = "KY_PLUGINS";
    private static final String PLUGIN_DIR = "plugins";

    private final Context context;
    private final List<Version.Plugin> plugins;
    private final PluginLoadListener listener;
    private final SharedPreferences preferences;
    private int index;
    private Downloader downloader;

    /**
     * @param plugins null when the version has none.
     */
    PluginLoader(Context context, List<Version.Plugin> plugins, PluginLoadListener listener) {
        this.context = context;
        this.plugins = plugins;
        this.listener = listener;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    void start() {
        index = 0;
        loadCurrent();
    }

    void cancel() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    private void loadCurrent() {
        while (plugins != null && index < plugins.size()) {
            Version.Plugin plugin = plugins.get(index);
            listener.onLoadProgress("正在加载资源模块：" + plugin.getName());
            if (plugin.getVersion() > preferences.getInt(plugin.getName(), -1)) {
                File file = new File(new File(context.getFilesDir(), PLUGIN_DIR), plugin.getName());
                downloader = new Downloader(plugin.getDownloadUrl(), file, this);
                downloader.start();
                return;
            }
            index++;
        }
        listener.onInitCompleted();
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadProgress(float progress) {
    }

    @Override
    public void onDownloadCompleted(File file) {
        Version.Plugin plugin = plugins.get(index);
        preferences.edit().putInt(plugin.getName(), plugin.getVersion()).apply();
        index++;
        loadCurrent();
    }

    @Override
    public void onDownloadError() {
        listener.onLoadFailed();
    }

}
