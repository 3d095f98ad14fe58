/*
 * Initializes Tracking when the application is created, requiring RY_APP_KEY and falling back to
 * the "_default_" channel when RY_CHANNEL is empty. A success flag then gates the register and
 * payment reports.
 */
package com.valmelor.sdk.stats.reyun;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;
import com.valmelor.sdk.internal.stats.AbstractEventStats;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.MetaUtils;

/**
 * 热云统计
 */
public class ReyunStatsImpl extends AbstractEventStats {

    private static final String TAG = "ReyunStatsImpl";

    private static final String KEY_APP_KEY = "RY_APP_KEY";
    private static final String KEY_CHANNEL = "RY_CHANNEL";
    private static final String DEF_CHANNEL = "_default_";
    private boolean mInitSuccess = false;

    @Override
    public void onApplicationCreate(Context context) {
        Logger.d(TAG, "初始化热云统计");

        String appKey = MetaUtils.getString(context, KEY_APP_KEY);
        String channel = MetaUtils.getString(context, KEY_CHANNEL);
        // Only the key is mandatory; a missing channel is replaced below instead of stopping
        // initialization.
        if (TextUtils.isEmpty(appKey)) {
            Logger.e(TAG, "热云APP_KEY未配置，跳过热云初始化。");
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            channel = DEF_CHANNEL;
        }

        Tracking.initWithKeyAndChannelId(context, appKey, channel);
        mInitSuccess = true;
    }

    @Override
    public void onRegister() {
        if (mInitSuccess) {
            Logger.d(TAG, "上报热云注册事件");
            // The device ID returned by Tracking is used as the account ID, so the registration is
            // tied to the device rather than to a user account.
            Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
        }
    }

    @Override
    public void onPayed(int money, int payTime, PaymentChannel channel) {
        if (mInitSuccess&&money>0) {
            Log.i(TAG, "上报热云支付事件，amount = " + money);
            // System.nanoTime() gives each call its own transaction ID string. The payment type
            // "alipay" and the currency "CNY" are fixed, and the amount is passed as an int.
            Tracking.setPayment(String.valueOf(System.nanoTime()), "alipay", "CNY", money);
        }
    }
}
