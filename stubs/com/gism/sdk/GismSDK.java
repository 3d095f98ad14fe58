// Stand-in for the UC Gism SDK: each call is written to the log under the tag "GismSDK" with its
// arguments, so a run can read what was reported.
package com.gism.sdk;

import android.util.Log;

public final class GismSDK {

    private static final String TAG = "GismSDK";

    private GismSDK() {
    }

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onEvent(GismEventBuilder.GismEvent event) {
        Log.i(TAG, "onEvent " + event);
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }
}
