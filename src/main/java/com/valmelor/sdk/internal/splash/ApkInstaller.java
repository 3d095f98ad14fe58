/*
 * Starts the system package installer for a downloaded APK. install delegates to the static
 * INSTALLER, which is fixed to IntentInstaller. That installer sends an ACTION_VIEW intent for the
 * file's URI with the APK MIME type, and reports only whether the activity could be started.
 */
package com.valmelor.sdk.internal.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valmelor.sdk.util.KYUtils;

import java.io.File;

/**
 * 处理Apk安装的工具类。
 */
class ApkInstaller {

    private static final int INSTALL_REQUEST_CODE = 222;
    private static final String MIME_TYPE_APK = "application/vnd.android.package-archive";
    private static final String TAG = "AppInstaller";
    private static final Installer INSTALLER = new IntentInstaller();

    interface Installer {

        /**
         * 安装指定路径的apk文件。
         *
         * @param activity 用于启动安装界面的Activity。
         * @param file     待安装的apk文件。
         * @return 是否成功地启动了安装。
         */
        boolean install(Activity activity, File file);

    }

    /**
     * Builds the FileProvider authority from the app's package name, e.g. com.example.game gives
     * com.example.game.KYGameSdk.FileProvider. It has to match the authority declared for the
     * provider in the manifest.
     */
    private static String getFileProviderAuthority(Context context) {
        // 使用包名 + '.KYGameSdk.FileProvider' 作为file provider的authority
        return context.getPackageName() + ".KYGameSdk.FileProvider";
    }

    static boolean install(Activity activity, File file) {
        return INSTALLER.install(activity, file);
    }

    /**
     * 利用ACTION_VIEW打开系统的安装界面。
     */
    private static class IntentInstaller implements Installer {

        @Override
        public boolean install(Activity activity, File file) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(KYUtils.getFileUriCompat(activity, file), MIME_TYPE_APK);
                // setFlags replaces every flag, so the read grant must be added after it. The
                // grant lets the installer read the content URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

    }

    /**
     * 空实现。
     */
    private static class NullInstaller implements Installer {

        @Override
        public boolean install(Activity activity, File file) {
            return false;
        }

    }

    /**
     * 不执行安装，始终返回false。
     */
    private static class DisabledInstaller implements Installer {

        @Override
        public boolean install(Activity activity, File file) {
            return false;
        }

    }

}
