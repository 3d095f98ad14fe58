package com.valmelor.sdk.internal.splash;

import android.content.DialogInterface;

/**
 * Forced update declined: the game cannot go on, so the splash and the app end.
 */
class CancelUpdateListener implements DialogInterface.OnClickListener {

    final SplashDelegateImpl delegate;

    CancelUpdateListener(SplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mDelegator.finish();
        System.exit(0);
    }

}
