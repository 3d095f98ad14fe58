// Stand-in for the Kuaishou (Kwai) monitor SDK: each call is written to the log under the tag
// "TurboAgent" with its arguments, so a run can read what was reported.
package com.kwai.monitor.log;

import android.util.Log;

public final class TurboAgent {

    private static final String TAG = "TurboAgent";

    private TurboAgent() {
    }

    public static void init(TurboConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(int amount) {
        Log.i(TAG, "onPay " + amount);
    }
}
