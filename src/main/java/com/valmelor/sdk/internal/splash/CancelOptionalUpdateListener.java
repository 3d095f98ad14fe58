/*
 * Button handler that keeps the startup going without the update by loading the plugin list of the
 * version that the check returned.
 */
package com.valmelor.sdk.internal.splash;

import android.content.DialogInterface;

import com.valmelor.sdk.bean.Version;

/**
 * Optional update declined: goes on loading the plugins of that version.
 */
class CancelOptionalUpdateListener implements DialogInterface.OnClickListener {

    final SplashDelegateImpl delegate;
    /**
     * The version from the check; its plugins are loaded in place of the new APK.
     */
    final Version version;

    CancelOptionalUpdateListener(SplashDelegateImpl delegate, Version version) {
        this.delegate = delegate;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mPresenter.loadPlugins(version);
    }

}
