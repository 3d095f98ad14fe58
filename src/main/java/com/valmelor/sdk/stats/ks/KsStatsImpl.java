/*
 * Builds a TurboConfig from a positive KS_APP_ID and a non-empty KS_APP_NAME read through
 * MetaUtils when the application is created. It then starts TurboAgent and reports app activation
 * at once. Register and payment callbacks are forwarded to TurboAgent only if that setup ran.
 */
package com.valmelor.sdk.stats.ks;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.valmelor.sdk.internal.stats.AbstractEventStats;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.MetaUtils;

/**
 * 快手数据统计
 */
public class KsStatsImpl extends AbstractEventStats {

    private static final String TAG = "KsStatsImpl";
    private static final String KEY_KS_APP_ID = "KS_APP_ID";
    private static final String KEY_KS_APP_NAME = "KS_APP_NAME";

    private boolean mInitSuccess = false;

    @Override
    public void onApplicationCreate(Context context) {
        int appId = MetaUtils.getInt(context, KEY_KS_APP_ID);
        String appName = MetaUtils.getString(context, KEY_KS_APP_NAME);
        if (appId > 0 && !TextUtils.isEmpty(appName)) {
            Logger.d(TAG, "初始化快手数据上报SDK");
            // The channel is always "ks" and debug mode is always enabled, whatever the
            // configuration says.
            TurboConfig config = TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(String.valueOf(appId))
                    .setAppName(appName)
                    .setAppChannel("ks")
                    .setEnableDebug(true).build();
            TurboAgent.init(config);
            // Activation is reported only here, right after init, so it happens once per
            // application create.
            TurboAgent.onAppActive();
            mInitSuccess = true;
        } else {
            Logger.e(TAG, "快手AppId或AppName未配置");
        }
    }

    @Override
    public void onRegister() {
        if (mInitSuccess) {
            TurboAgent.onRegister();
        }
    }

    @Override
    public void onPayed(int money, int payTime, PaymentChannel channel) {
        // Non-positive amounts are dropped, and a positive amount is passed to onPay unchanged as
        // an int.
        if (mInitSuccess&&money>0) {
            TurboAgent.onPay(money);
        }
    }
}
