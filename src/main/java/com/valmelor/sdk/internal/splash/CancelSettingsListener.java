/*
 * Button handler that closes the delegate's splash Activity and then exits the process, so the app
 * cannot run without the permissions.
 */
package com.valmelor.sdk.internal.splash;

import android.content.DialogInterface;

/**
 * Permission dialog, "取消": ends the splash and the app.
 */
class CancelSettingsListener implements DialogInterface.OnClickListener {

    final SplashDelegateImpl delegate;

    CancelSettingsListener(SplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mDelegator.finish();
        System.exit(0);
    }

}
