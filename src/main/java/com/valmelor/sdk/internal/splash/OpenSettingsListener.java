/*
 * Button handler that asks the delegate to open the app's system settings page, so the user can
 * grant the missing permissions.
 */
package com.valmelor.sdk.internal.splash;

import android.content.DialogInterface;

/**
 * Permission dialog, "去设置": opens the app's settings page.
 */
class OpenSettingsListener implements DialogInterface.OnClickListener {

    final SplashDelegateImpl delegate;

    OpenSettingsListener(SplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.startAppSettings();
    }

}
