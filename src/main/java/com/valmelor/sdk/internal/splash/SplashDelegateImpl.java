/*
 * Runs the splash screen for a host Activity that forwards its lifecycle and permission callbacks
 * here. onCreate builds the screen with SplashViewHolder and creates a SplashPresenterImpl. Once
 * the storage and phone-state permissions are held, it runs the initializers. The presenter
 * reports back through the SplashView methods, which update the screen, show dialogs, start the
 * APK install or finish the Activity. Failures set mConnectFailed or mDownloadFailed, and the next
 * screen tap reads those flags to choose a retry. onCreate must run before the other methods,
 * since it sets mDelegator, mViewHolder and mPresenter.
 */
package com.valmelor.sdk.internal.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.internal.AppContextHolder;
import com.valmelor.sdk.internal.GameSdkCore;
import com.valmelor.sdk.util.Initializer;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.OaidInitializer;
import com.valmelor.sdk.util.PackageUtils;
import com.valmelor.sdk.widget.Alerter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashDelegateImpl implements KYSplashDelegate, SplashContract.SplashView {

    /**
     * Every one of these must be granted for initialization to go ahead without the settings
     * dialog.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private static final int RC_PERM = 233;

    private RelativeLayout mContentView;
    /**
     * This is set by showConnectFailed, showLoadPluginFailed and showNotConnectedAlert. It is
     * cleared by the next tap, which restarts the presenter.
     */
    private boolean mConnectFailed = false;
    /**
     * This is set by onDownloadError and cleared by the next tap, which restarts the download.
     */
    private boolean mDownloadFailed = false;
    /**
     * This becomes true only after ApkInstaller reports that the installer was launched, and it
     * changes what back does.
     */
    private boolean mInstalling = false;
    Activity mDelegator;
    SplashContract.SplashPresenter mPresenter;
    AtomicInteger mInitializerCount = new AtomicInteger(0);
    private SplashViewHolder mViewHolder;

    private void doInitialize() {
        // InitFinishRunnable is the completion action handed to the initializer callbacks.
        initialize(new InitFinishRunnable(this));
    }

    final void doInitializeFinish() {
        mPresenter.start(mDelegator);
    }

    /**
     * A pending connection failure takes precedence over a download failure, and if neither flag
     * is set the tap does nothing. Each branch clears its flag first, so a second tap does not
     * start the same work again.
     */
    final void handleScreenClick() {
        if (mConnectFailed) {
            mConnectFailed = false;
            mViewHolder.setLoadingText(SplashViewHolder.LOADING_TEXT);
            mViewHolder.startLoadingAnimation();
            mPresenter.start(mDelegator);
        } else if (mDownloadFailed) {
            mDownloadFailed = false;
            mViewHolder.setUpdateText(SplashViewHolder.UPDATE_TEXT);
            mViewHolder.setProgress(0);
            mPresenter.download(mDelegator);
        }
    }

    /**
     * Each initializer gets its own InitializerCallback that shares this list and the completion
     * runnable. The list holds only OaidInitializer.
     */
    private void initialize(final Runnable runnable) {
        List<Initializer> initializers = new ArrayList<>();
        initializers.add(new OaidInitializer());
        for (final Initializer initializer : initializers) {
            initializer.initialize(AppContextHolder.getContext(), new InitializerCallback(this, initializers, runnable));
        }
    }

    public static SplashDelegateImpl newInstance() {
        return new SplashDelegateImpl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // Back acts only while installing; it then finishes the Activity and ends the process.
        // Otherwise this method does nothing.
        if (mInstalling) {
            mDelegator.finish();
            System.exit(0);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        this.mDelegator = activity;
        mViewHolder = new SplashViewHolder(activity);
        mViewHolder.setOnClickListener(new ScreenClickListener(this));
        mContentView = mViewHolder.createContentView();
        activity.setContentView(mContentView);
        // addSplashViews needs the root layout from createContentView. After it runs, the text,
        // dot and progress views exist for the later setters.
        mViewHolder.addSplashViews(mContentView);
        mViewHolder.startLoadingAnimation();
        // The presenter is created before the permission check, since doInitializeFinish and a
        // screen tap both call mPresenter.start.
        mPresenter = new SplashPresenterImpl(this);
        if (KYUtils.hasPermissions(mDelegator, PERMS)) {
            doInitialize();
        } else {
            // Without the permissions, initialization waits for onRequestPermissionsResult with
            // RC_PERM.
            requestPermissions(PERMS);
        }
    }

    @Override
    public void onDestroy() {
        // After this, mViewHolder and mPresenter are null, which is why the SplashView callbacks
        // check mViewHolder before using it.
        if (mViewHolder != null) {
            mViewHolder.release();
        }
        mViewHolder = null;
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        mPresenter = null;
    }

    @Override
    public void onDownloadCompleted(File file) {
        // If the installer cannot be launched, nothing changes on screen and mInstalling stays
        // false.
        if (mDelegator != null && ApkInstaller.install(mDelegator, file)) {
            mInstalling = true;
            if (mViewHolder != null) {
                mViewHolder.setUpdateText("正在安装新版本...");
            }
        }
    }

    @Override
    public void onDownloadError() {
        mDownloadFailed = true;
        if (mViewHolder != null) {
            mViewHolder.setUpdateText("下载失败，轻触屏幕重试。");
        }
    }

    @Override
    public void onDownloadProgress(float progress) {
        if (mViewHolder != null) {
            // progress is treated as a fraction and truncated, so 0.425 becomes 42.
            mViewHolder.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void onDownloadStart() {
        if (mViewHolder != null) {
            mViewHolder.showUpdateProgress();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {
        if (mViewHolder != null) {
            mViewHolder.pauseAnimation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RC_PERM) {
            return;
        }
        boolean acceptedAll = true;
        // A single denial blocks initialization. An empty grantResults array leaves acceptedAll
        // true, and initialization goes ahead.
        for (int res : grantResults) {
            if (res == PackageManager.PERMISSION_DENIED) {
                acceptedAll = false;
            }
        }
        if (acceptedAll) {
            doInitialize();
        } else {
            // 提示授权，然后前往应用设置
            Toast.makeText(mDelegator, "权限被拒绝！", Toast.LENGTH_SHORT).show();
            showPermsDeniedDialog();
        }
    }

    @Override
    public void onRestart() {
        if (mPresenter != null) {
            mPresenter.restart(mDelegator);
        }
    }

    @Override
    public void onResume() {
    }

    private void requestPermissions(String[] perms) {
        ActivityCompat.requestPermissions(mDelegator, perms, RC_PERM);
    }

    /**
     * The dialog cannot be dismissed, so the user must choose continue or cancel. Nothing is shown
     * if onCreate has not set mDelegator.
     */
    final void showNoWifiAlert() {
        if (mDelegator == null) {
            return;
        }
        new Alerter.Builder(mDelegator)
                .setTitle("流量警告")
                .setMessage("WIFI未连接，是否使用移动网络下载？")
                .setCancelable(false)
                .setPositiveButton("继续下载", new ContinueDownloadListener(this))
                .setNegativeButton("取消", new CancelDownloadListener(this))
                .show();
    }

    private void showPermsDeniedDialog() {
        String appName = PackageUtils.getAppName(mDelegator);
        new Alerter.Builder(mDelegator)
                .setTitle("权限申请")
                .setMessage("在设置-应用-" + appName + "-权限中开启相关权限，以便正常使用。"
                        + "（有关授权仅用于存储游戏相关操作）")
                .setCancelable(false)
                .setPositiveButton("去设置", new OpenSettingsListener(this))
                .setNegativeButton("取消", new CancelSettingsListener(this))
                .show();
    }

    final void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI built from this app's package name opens its own details page, where the
        // permissions can be granted.
        intent.setData(Uri.fromParts("package", mDelegator.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mDelegator.startActivity(intent);
    }

    @Override
    public void onStop() {
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    @Override
    public void showConnectFailed() {
        mConnectFailed = true;
        if (mViewHolder != null) {
            mViewHolder.resetLoading();
            mViewHolder.setLoadingText("资源加载失败，轻触屏幕重试。");
        }
    }

    @Override
    public void showDownloadUrlIsNull() {
        // The loading dots are reset before the blocking dialog, so the screen stops animating
        // behind it.
        if (mViewHolder != null) {
            mViewHolder.resetLoading();
        }
        if (mDelegator != null) {
            new Alerter.Builder(mDelegator)
                    .setTitle("错误提示")
                    .setMessage("连联系商务填写游戏信息")
                    .setCancelable(false)
                    .setPositiveButton("确定", new ConfirmListener(this))
                    .show();
        }
    }

    @Override
    public void showInitCompleted() {
        if (mViewHolder != null) {
            mViewHolder.setLoadingText("资源模块加载完成");
        }
        // GameSdkCore is told the splash is done before the Activity finishes itself.
        if (mDelegator != null) {
            // 启动完成，关闭自身
            GameSdkCore.getInstance().onSplashFinished();
            mDelegator.finish();
        }
    }

    @Override
    public void showLoadPluginFailed() {
        // Puts the screen into the same retry state as a connection failure, so a tap restarts the
        // presenter.
        Toast.makeText(mDelegator, "资源加载失败", Toast.LENGTH_SHORT).show();
        mConnectFailed = true;
        if (mViewHolder != null) {
            mViewHolder.resetLoading();
            mViewHolder.setLoadingText("资源加载失败，轻触屏幕重试。");
        }
    }

    @Override
    public void showNewVersion(Version version) {
        if (mViewHolder != null) {
            mViewHolder.resetLoading();
        }
        if (mDelegator == null) {
            return;
        }
        final Alerter.Builder builder;
        final String title = "版本更新";
        // A forced update gets a dialog warning that cancelling blocks the game. An optional
        // update passes the version to its cancel listener.
        if (version.isForceUpdate()) {
            builder = new Alerter.Builder(mDelegator)
                    .setTitle(title)
                    .setMessage("游戏有更新，若取消更新将无法进入游戏。")
                    .setCancelable(false)
                    .setPositiveButton("更新", new ForceUpdateListener(this))
                    .setNegativeButton("取消", new CancelUpdateListener(this));
        } else {
            builder = new Alerter.Builder(mDelegator)
                    .setTitle(title)
                    .setMessage("游戏有更新，是否需要更新？")
                    .setCancelable(false)
                    .setPositiveButton("更新", new UpdateListener(this))
                    .setNegativeButton("取消", new CancelOptionalUpdateListener(this, version));
        }
        builder.show();
    }

    @Override
    public void showNotConnectedAlert() {
        // This is the same retry state as showConnectFailed, with a message that names the missing
        // network.
        mConnectFailed = true;
        if (mViewHolder != null) {
            mViewHolder.resetLoading();
            mViewHolder.setLoadingText("资源加载失败，轻触屏幕重试（无网络连接）");
        }
    }

    @Override
    public void showPluginLoadProgress(String what) {
        if (mViewHolder != null) {
            mViewHolder.setLoadingText(what);
        }
    }

}
