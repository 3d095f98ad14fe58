package com.valmelor.sdk.util;

import android.content.Context;

/**
 * OAID初始化。No OAID provider ships with the SDK, so it calls back at once and
 * {@link DeviceUtils#getOAID()} keeps its default.
 */
public class OaidInitializer implements Initializer {

    @Override
    public void initialize(Context context, Callback callback) {
        callback.onInitialized();
    }

}
