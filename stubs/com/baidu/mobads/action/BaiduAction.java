// Stand-in for the Baidu action (ad conversion) SDK: each call is written to the log under the
// tag "BaiduAction" with its arguments, so a run can read what was reported.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

public final class BaiduAction {

    private static final String TAG = "BaiduAction";

    private BaiduAction() {
    }

    public static void init(Context context, int actionId, String secretKey) {
        Log.i(TAG, "init actionId=" + actionId + " secretKey=" + secretKey);
    }

    public static void logAction(String type) {
        Log.i(TAG, "logAction " + type);
    }
}
