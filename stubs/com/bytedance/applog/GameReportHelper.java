// Stand-in for the ByteDance AppLog (Toutiao/Tea) SDK's game events: each call is written to the
// log under the tag "AppLog" with its arguments, so a run can read what was reported.
package com.bytedance.applog;

import android.util.Log;

public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(AppLog.TAG, "onEventRegister method=" + method + " isSuccess=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
            int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(AppLog.TAG, "onEventPurchase contentType=" + contentType + " contentName=" + contentName
                + " contentId=" + contentId + " contentNum=" + contentNum
                + " paymentChannel=" + paymentChannel + " currency=" + currency
                + " isSuccess=" + isSuccess + " currencyAmount=" + currencyAmount);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i(AppLog.TAG, "onEventUpdateLevel level=" + level);
    }
}
