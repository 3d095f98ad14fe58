/*
 * Reads an action ID and secret key through MetaUtils when the application is created, initializes
 * BaiduAction with them and logs a START_APP action. Later register and purchase callbacks log
 * REGISTER and PURCHASE only if that initialization went through, and no amount is sent with a
 * purchase.
 */
package com.valmelor.sdk.stats.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.valmelor.sdk.internal.stats.AbstractEventStats;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.MetaUtils;

/**
 * 百度数据上报
 */
public class BaiduStatsImpl extends AbstractEventStats {

    private static final String TAG = "BaiduStatsImpl";
    private static final String KEY_BD_ACTION_ID = "BD_ACTION_ID";
    private static final String KEY_BD_SECRET_KEY = "BD_SECRET_KEY";


    /**
     * Stays false when the action ID is not positive or the secret key is empty, so every later
     * event is dropped after only its debug log line.
     */
    private boolean mInitSuccess = false;

    @Override
    public void onApplicationCreate(Context context) {
        Logger.d(TAG, "init: 初始化百度数据上报SDK");

        int actionId = MetaUtils.getInt(context, KEY_BD_ACTION_ID);
        String secretKey = MetaUtils.getString(context, KEY_BD_SECRET_KEY);
        if (actionId <= 0 || TextUtils.isEmpty(secretKey)) {
            Logger.e(TAG, "init: 百度数据上报SDK初始化失败：参数配置错误");
            return;
        }

        // BaiduAction must be initialized before logAction, which is why START_APP is logged only
        // after init.
        BaiduAction.init(context, actionId, secretKey);
        BaiduAction.logAction("START_APP");

        mInitSuccess = true;
    }

    @Override
    public void onRegister() {
        Logger.d(TAG, "上报百度Register事件");

        if (mInitSuccess) {
            BaiduAction.logAction("REGISTER");
        }
    }

    @Override
    public void onPayed(int money, int payTime, PaymentChannel channel) {
        Logger.d(TAG, "上报百度Purchase事件");

        // Zero or negative amounts are skipped, and a positive amount only triggers the action
        // without being passed along.
        if (mInitSuccess && money > 0) {
            BaiduAction.logAction("PURCHASE");
        }
    }
}
