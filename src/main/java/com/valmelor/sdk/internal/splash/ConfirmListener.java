package com.valmelor.sdk.internal.splash;

import android.content.DialogInterface;

/**
 * No-download-URL dialog, "确定": ends the splash and the app.
 */
class ConfirmListener implements DialogInterface.OnClickListener {

    final SplashDelegateImpl delegate;

    ConfirmListener(SplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mDelegator.finish();
        System.exit(0);
    }

}
