// Stand-in for the ByteDance AppLog (Toutiao/Tea) SDK: each call is written to the log under the
// tag "AppLog" with its arguments, so a run can read what was reported.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public final class AppLog {

    static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void setEnableLog(boolean enableLog) {
        Log.i(TAG, "setEnableLog " + enableLog);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
    }
}
