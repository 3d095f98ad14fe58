package com.valmelor.sdk.util;

import android.content.Context;

/**
 * 启动时需要完成的初始化步骤。
 */
public interface Initializer {

    /**
     * Must call back exactly once, whether the step succeeded or not.
     */
    void initialize(Context context, Callback callback);

    interface Callback {

        void onInitialized();

    }

}
