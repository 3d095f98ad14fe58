/*
 * Button handler that starts the APK download even though the device is not on Wi-Fi.
 */
package com.valmelor.sdk.internal.splash;

import android.content.DialogInterface;

/**
 * No-Wi-Fi alert, "继续下载": downloads on mobile data.
 */
class ContinueDownloadListener implements DialogInterface.OnClickListener {

    final SplashDelegateImpl delegate;

    ContinueDownloadListener(SplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Skips UpdateListener's Wi-Fi check, because the user has already accepted mobile data.
        delegate.mPresenter.download(delegate.mDelegator);
    }

}
