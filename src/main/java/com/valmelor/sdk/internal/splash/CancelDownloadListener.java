/*
 * Button handler that closes the delegate's splash Activity and then exits the process, so nothing
 * keeps running in the background.
 */
package com.valmelor.sdk.internal.splash;

import android.content.DialogInterface;

/**
 * No-Wi-Fi alert, "取消": ends the splash and the app.
 */
class CancelDownloadListener implements DialogInterface.OnClickListener {

    final SplashDelegateImpl delegate;

    CancelDownloadListener(SplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mDelegator.finish();
        System.exit(0);
    }

}
