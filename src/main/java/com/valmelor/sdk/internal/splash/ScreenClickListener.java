package com.valmelor.sdk.internal.splash;

import android.view.View;

/**
 * A tap on the splash screen retries the step that last failed.
 */
class ScreenClickListener implements View.OnClickListener {

    final SplashDelegateImpl delegate;

    ScreenClickListener(SplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        delegate.handleScreenClick();
    }

}
