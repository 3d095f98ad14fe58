// Stand-in for the Reyun tracking SDK: each call is written to the log under the tag "Tracking"
// with its arguments, so a run can read what was reported. The device id is a UUID made at init
// and kept for the process.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public final class Tracking {

    private static final String TAG = "Tracking";
    private static final String UNKNOWN_DEVICE_ID = "unknown";

    private static volatile String sDeviceId;

    private Tracking() {
    }

    public static synchronized void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        if (sDeviceId == null) {
            sDeviceId = UUID.randomUUID().toString();
        }
        Log.i(TAG, "initWithKeyAndChannelId appKey=" + appKey + " channelId=" + channelId
                + " deviceId=" + sDeviceId);
    }

    /** The id made at init, or "unknown" before init. */
    public static String getDeviceId() {
        String deviceId = sDeviceId;
        return deviceId != null ? deviceId : UNKNOWN_DEVICE_ID;
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, int amount) {
        Log.i(TAG, "setPayment transactionId=" + transactionId + " paymentType=" + paymentType
                + " currencyType=" + currencyType + " amount=" + amount);
    }
}
