/*
 * Posts each task to a Handler on the main Looper, so it runs later on the main thread, even when
 * execute is called from there.
 */
package com.valmelor.sdk.internal.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs Retrofit callbacks on the main thread.
 */
final class MainThreadExecutor implements Executor {

    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }

}
