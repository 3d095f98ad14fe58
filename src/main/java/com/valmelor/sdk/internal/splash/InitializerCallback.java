package com.valmelor.sdk.internal.splash;

import com.valmelor.sdk.util.Initializer;

import java.util.List;

/**
 * Counts finished initializers in the delegate's mInitializerCount; the call that makes the count
 * reach the number of initializers runs the runnable, so it runs once.
 */
class InitializerCallback implements Initializer.Callback {

    final SplashDelegateImpl delegate;
    final List<Initializer> initializers;
    final Runnable runnable;

    InitializerCallback(SplashDelegateImpl delegate, List<Initializer> initializers, Runnable runnable) {
        this.delegate = delegate;
        this.initializers = initializers;
        this.runnable = runnable;
    }

    @Override
    public void onInitialized() {
        if (delegate.mInitializerCount.incrementAndGet() == initializers.size()) {
            runnable.run();
        }
    }

}
