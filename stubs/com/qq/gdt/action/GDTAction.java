// Stand-in for the Tencent GDT action (ad conversion) SDK: each call is written to the log under
// the tag "GDTAction" with its arguments, so a run can read what was reported.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class GDTAction {

    private static final String TAG = "GDTAction";

    private GDTAction() {
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i(TAG, "init userActionSetId=" + userActionSetId + " appSecretKey=" + appSecretKey);
    }

    public static void logAction(String type) {
        Log.i(TAG, "logAction " + type);
    }

    /** {@code params} may be null; the line then ends in "null". */
    public static void logAction(String type, JSONObject params) {
        Log.i(TAG, "logAction " + type + " " + params);
    }
}
