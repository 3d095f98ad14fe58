package com.valmelor.sdk.internal.splash;

import android.app.Activity;

import com.valmelor.sdk.bean.Version;

import java.io.File;

/**
 * 启动界面的View与Presenter约定。
 */
interface SplashContract {

    interface SplashView {

        void showNotConnectedAlert();

        void showConnectFailed();

        void showDownloadUrlIsNull();

        void showNewVersion(Version version);

        void showPluginLoadProgress(String what);

        void showLoadPluginFailed();

        void showInitCompleted();

        void onDownloadStart();

        /**
         * @param progress a fraction from 0 to 1.
         */
        void onDownloadProgress(float progress);

        void onDownloadCompleted(File file);

        void onDownloadError();

    }

    interface SplashPresenter {

        /**
         * Checks the network and the version, then loads the plugins.
         */
        void start(Activity activity);

        /**
         * Downloads the new version found by start.
         */
        void download(Activity activity);

        /**
         * Goes on after an optional update was declined: loads that version's plugins.
         */
        void loadPlugins(Version version);

        void restart(Activity activity);

        void stop();

        /**
         * Stops what is under way and drops the view.
         */
        void destroy();

    }

}
