package com.valmelor.sdk.internal.splash;

/**
 * Forced update, "更新": the same as the optional update's, downloading after asking on mobile data.
 */
class ForceUpdateListener extends UpdateListener {

    ForceUpdateListener(SplashDelegateImpl delegate) {
        super(delegate);
    }

}
