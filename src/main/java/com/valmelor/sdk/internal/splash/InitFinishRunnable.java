package com.valmelor.sdk.internal.splash;

/**
 * Runs once all initializers are done and hands on to the presenter.
 */
class InitFinishRunnable implements Runnable {

    final SplashDelegateImpl delegate;

    InitFinishRunnable(SplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.doInitializeFinish();
    }

}
