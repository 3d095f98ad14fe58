/*
 * Reports registration and payment events through the Gism SDK. onApplicationCreate initializes
 * the SDK from two manifest meta-data values and sets mInitSuccess. onRegister and onPayed send
 * events only when that flag is set, while onExit notifies the SDK unconditionally.
 */
package com.valmelor.sdk.stats.uc;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.valmelor.sdk.internal.stats.AbstractEventStats;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.MetaUtils;

/**
 * UC上报实现类
 */
public class UCStatsImpl extends AbstractEventStats {
    private static final String TAG = "UCStatsImpl";

    private static final String KEY_APP_ID = "UC_APP_ID";

    private static final String KEY_APP_NAME = "UC_APP_NAME";

    /**
     * Stays false when meta-data is missing, so the event methods do nothing.
     */
    private boolean mInitSuccess;

    public UCStatsImpl() {}

    @Override
    public void onApplicationCreate(Context context) {
        Logger.d(TAG, "初始化UC上报SDK.");
        int appID = MetaUtils.getInt(context, KEY_APP_ID);
        String appName = MetaUtils.getString(context, KEY_APP_NAME);
        // Initialization needs a positive app ID and a non-empty app name.
        if (appID <= 0 || TextUtils.isEmpty(appName)) {
            Logger.e(TAG, "UC参数未配置，初始化失败");
            return;
        }
        // The cast requires the context passed here to be the Application instance itself; any
        // other Context throws ClassCastException.
        GismSDK.init(GismConfig.newBuilder((Application) context)
                .appID(String.valueOf(appID))
                .appName(appName)
                .appChannel("valmelor")
                .build());
        mInitSuccess = true;
        Logger.d(TAG, "UC上报SDK初始化完成");
    }

    @Override
    public void onRegister() {
        // A call from outside the main thread is only logged; the event is still sent.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.w(TAG, "非主线程调用");
        }
        if (mInitSuccess) {
            Logger.d(TAG, "上报注册事件");
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType("mobile")
                    .build());
        }
    }

    @Override
    public void onPayed(int amount, int payTime, PaymentChannel channel) {
        if (!mInitSuccess) {
            return;
        }
        // payTime and channel are not used, and amounts of zero or below are dropped.
        if (amount > 0) {
            Logger.d(TAG, "上报支付事件");
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(true)
                    .payAmount(amount)
                    .build());
        }
    }

    @Override
    public void onLogged() {}

    @Override
    public void onExit() {
        GismSDK.onExitApp();
    }

}
