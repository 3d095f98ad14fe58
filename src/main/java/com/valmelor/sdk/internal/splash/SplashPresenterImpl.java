/*
 * Drives the splash startup. start checks connectivity and asks the server whether a newer build
 * exists for this app code and channel. It then either hands the newer version to the view, so the
 * view can offer the update, or goes straight to loading plugins. download and loadPlugins are
 * reached from dialog buttons. destroy cancels the version call, the APK download and the plugin
 * loading before dropping the view. The callbacks test view for null because they can arrive after
 * destroy.
 */
package com.valmelor.sdk.internal.splash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.AppContextHolder;
import com.valmelor.sdk.internal.MetaConfig;
import com.valmelor.sdk.internal.api.ApiCallback;
import com.valmelor.sdk.internal.api.ApiError;
import com.valmelor.sdk.internal.api.ApiService;
import com.valmelor.sdk.util.ChannelUtil;
import com.valmelor.sdk.util.Logger;

import java.io.File;

import retrofit2.Call;

/**
 * Version check, APK download and plugin loading for the splash screen. Every result reaches the
 * view on the main thread; once destroy has dropped the view, results are ignored.
 */
class SplashPresenterImpl implements SplashContract.SplashPresenter {

    private static final String TAG = "SplashPresenter";
    private static final String APK_NAME = "update.apk";

    SplashContract.SplashView view;
    /**
     * While true, download returns without starting a second Downloader.
     */
    boolean downloading;
    /**
     * The newer version found by the last check; download fetches its APK.
     */
    private Version newVersion;
    private Call<BaseResponse<Version>> versionCall;
    private Downloader downloader;
    private PluginLoader pluginLoader;

    SplashPresenterImpl(SplashContract.SplashView view) {
        this.view = view;
    }

    /**
     * Any connected network counts, whether Wi-Fi or mobile.
     */
    static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The application's service: an Activity's ConnectivityManager can outlive and leak it.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Gives 0 if the package lookup fails, so any positive server version then counts as newer.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Same rule as StatsConfigManager: a positive FX channel id, else the packaged channel, "1"
     * by default.
     */
    private static String getChannelId(Context context) {
        // Example: FX channel 37 gives "37"; a value of 0 or less uses the packaged channel, or
        // "1" when there is none.
        int cid = ChannelUtil.getFXChannel(context);
        return cid > 0 ? String.valueOf(cid) : ChannelUtil.getChannel(context, "1");
    }

    @Override
    public void start(Activity activity) {
        // Without a network no request is made; the view shows its alert instead.
        if (!isNetworkConnected(activity)) {
            view.showNotConnectedAlert();
            return;
        }
        // Final so the callback compares against the same code that was sent to the server.
        final int versionCode = getVersionCode(activity);
        versionCall = ApiService.getInstance().checkVersion(versionCode, MetaConfig.getAppId(), getChannelId(activity));
        versionCall.enqueue(new ApiCallback<Version>() {
            @Override
            protected void onSuccess(Version version) {
                onVersionChecked(version, versionCode);
            }

            @Override
            protected void onError(ApiError error) {
                Logger.e(TAG, "version check failed: " + error.getCode() + " " + error.getMessage());
                if (view != null) {
                    view.showConnectFailed();
                }
            }
        });
    }

    /**
     * Example: with 12 installed, a server version of 13 stores newVersion and either offers the
     * update or reports the missing URL. A server version of 12 or lower loads that response's
     * plugins at once. A null body counts as a failed connection.
     */
    private void onVersionChecked(Version version, int versionCode) {
        if (view == null) {
            return;
        }
        if (version == null) {
            view.showConnectFailed();
        } else if (version.getVersionCode() > versionCode) {
            newVersion = version;
            if (TextUtils.isEmpty(version.getDownloadUrl())) {
                view.showDownloadUrlIsNull();
            } else {
                view.showNewVersion(version);
            }
        } else {
            loadPlugins(version);
        }
    }

    @Override
    public void download(Activity activity) {
        // Also returns when no newer version was found, since there is then no URL to fetch.
        if (downloading || newVersion == null) {
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable; internal storage is
        // used then.
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // The fixed file name means each download overwrites the previous APK.
        downloader = new Downloader(newVersion.getDownloadUrl(), new File(dir, APK_NAME), new DownloadListenerAdapter(this));
        downloader.start();
    }

    @Override
    public void loadPlugins(Version version) {
        // Uses the application context, so the loader does not hold the Activity; a null plugin
        // list goes straight to completion.
        pluginLoader = new PluginLoader(AppContextHolder.getContext(), version.getPlugins(), new PluginLoadAdapter(this));
        pluginLoader.start();
    }

    /**
     * Nothing to resume: a check, download or plugin load goes on while the splash is stopped.
     */
    @Override
    public void restart(Activity activity) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        if (versionCall != null) {
            versionCall.cancel();
        }
        if (downloader != null) {
            downloader.cancel();
        }
        if (pluginLoader != null) {
            pluginLoader.cancel();
        }
        // Cleared last, after everything is cancelled, so any late callback finds null and
        // returns.
        view = null;
    }

}
