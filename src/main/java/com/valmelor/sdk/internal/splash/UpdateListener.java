/*
 * Button handler shared with ForceUpdateListener that starts the APK download, first warning the
 * user when the device is not on Wi-Fi.
 */
package com.valmelor.sdk.internal.splash;

import android.content.DialogInterface;

/**
 * Optional update, "更新": downloads, first asking on mobile data.
 */
class UpdateListener implements DialogInterface.OnClickListener {

    final SplashDelegateImpl delegate;

    UpdateListener(SplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On Wi-Fi the download starts at once; on mobile data or no network the user is asked
        // first.
        if (SplashPresenterImpl.isWifiConnected(delegate.mDelegator)) {
            delegate.mPresenter.download(delegate.mDelegator);
        } else {
            delegate.showNoWifiAlert();
        }
    }

}
