/*
 * Defers setup of GDTAction until the main activity is created and StatsConfigManager returns a
 * server config whose enabled flag is 1. It then initializes the SDK from MetaUtils values and
 * opens the GDT_DATA preferences. Register events are logged twice, once as REGISTER and once
 * under a mark-prefixed custom name. Payments pass through the config's rules: an optional
 * same-day check on payTime, then a report cap enforced by a counter kept in those preferences.
 * mConfig, mGdtMark and mPreferences are all filled during this setup and read by the later
 * callbacks.
 */
package com.valmelor.sdk.stats.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.valmelor.sdk.internal.stats.AbstractEventStats;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.internal.stats.StatsConfig;
import com.valmelor.sdk.internal.stats.StatsConfigManager;
import com.valmelor.sdk.util.MetaUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报广点通数据
 */
public class GDTStatsImpl extends AbstractEventStats {

    private static final String TAG = "GDTStatsImpl";
    private static final String PREFS_NAME = "GDT_DATA";
    private static final String KEY_APP_ID = "GDT_APP_ID";
    private static final String KEY_APP_KEY = "GDT_APP_KEY";
    private static final String KEY_GDT_MARK = "GDT_MARK";
    private static final String KEY_REPORTED_COUNT = "REPORTED_COUNT";

    private SharedPreferences mPreferences;
    /**
     * Prefix for the custom action names; it stays "unknown" when neither GDT_MARK nor a positive
     * FX_CHANNEL_ID is configured.
     */
    private String mGdtMark = "unknown";
    /**
     * Set only after GDTAction.init has run and mPreferences is ready, so both callbacks check it
     * before touching either.
     */
    private boolean mInitSucceed = false;
    private StatsConfig.GDTConfig mConfig;

    @Override
    public void onMainActivityCreate(final Activity activity) {
        final Context context = activity.getApplicationContext();
        StatsConfigManager.loadConfig(context, new StatsConfigManager.LoadCallback() {
            @Override
            public void onFailed() {
                Log.d(TAG, "获取服务器广点通上报配置失败！");
            }

            @Override
            public void onSucceed(StatsConfig config) {
                Log.d(TAG, "获取服务器广点通上报配置成功！");
                // Stored before the enabled check; onPayed reads it only after initGdtSdk has
                // succeeded, which requires this path to have run.
                mConfig = config.getGdtConfig();
                if (mConfig.getEnabled() == 1) {
                    initGdtSdk(context);
                } else {
                    Log.d(TAG, "广点通上报已关闭，不初始化SDK！");
                }
            }
        });
    }

    private void initGdtSdk(Context context) {
        Log.d(TAG, "初始化广点通上报SDK");

        int appId = MetaUtils.getInt(context, KEY_APP_ID);
        String appSecret = MetaUtils.getString(context, KEY_APP_KEY);
        String markCfg = MetaUtils.getString(context, KEY_GDT_MARK);

        // The mark is resolved before the credential check, so it is set even when initialization
        // is then skipped; for example, FX_CHANNEL_ID 7 with no GDT_MARK gives "channel_7".
        if (TextUtils.isEmpty(markCfg)) {
            int channelId = MetaUtils.getInt(context, "FX_CHANNEL_ID");
            if (channelId > 0) {
                mGdtMark = "channel_" + channelId;
            }
        } else {
            mGdtMark = markCfg;
        }

        if (appId <= 0 || TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, "init: 广点通数据源ID和KEY未配置，跳过初始化");
            return;
        }

        GDTAction.init(context, String.valueOf(appId), appSecret);
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mInitSucceed = true;

        GDTAction.logAction("START_APP");
    }

    @Override
    public void onRegister() {
        if (mInitSucceed) {
            Log.d(TAG, "上报广点通注册事件");
            GDTAction.logAction("REGISTER");
            GDTAction.logAction(mGdtMark + "_register");
        }
    }

    @Override
    public void onPayed(int money, int payTime, PaymentChannel channel) {
        if (!mInitSucceed) {
            Log.e(TAG, "GDT未初始化，忽略");
            return;
        }

        int count = mPreferences.getInt(KEY_REPORTED_COUNT, 0);
        // When registration is 1, a payment whose payTime is not on today's date is dropped
        // without touching the counter.
        if (mConfig.getRegistration() == 1) {
            if (isSameDay(payTime)) {
                checkReportCount(count, money);
            }
        } else {
            checkReportCount(count, money);
        }
    }

    private void checkReportCount(int oldCount, int money) {
        int maxCount = mConfig.getPaymentLimit();
        // A limit of -1 means no cap, while 0 or any other negative value blocks every report.
        // With a limit of 3, stored counts 0, 1 and 2 report and the count reaches 3, after which
        // payments are refused.
        if (maxCount == -1) {
            reportPaymentEvent(money);
        } else if (maxCount > 0 && oldCount < maxCount) {
            reportPaymentEvent(money);
        } else {
            Log.d(TAG, "已达到最大上报支付次数！");
        }
    }

    private void reportPaymentEvent(int money) {
        // Checked here rather than in onPayed, so non-positive amounts never use up the limit.
        if (money < 1) {
            return;
        }
        Log.d(TAG, "上报广点通支付事件,amount = " + money);
        JSONObject payment = null;
        // When paymentMoney is not 1, the amount is withheld and a null payload is passed.
        if (mConfig.getPaymentMoney() == 1) {
            payment = new JSONObject();
            try {
                payment.put("value", money);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GDTAction.logAction("PURCHASE", payment);
        GDTAction.logAction(mGdtMark + "_pay");
        // The count is re-read from preferences rather than taken from the caller. This class only
        // ever increments it, so the cap spans app restarts.
        int oldCount = mPreferences.getInt(KEY_REPORTED_COUNT, 0);

        mPreferences.edit().putInt(KEY_REPORTED_COUNT, oldCount + 1).apply();
    }

    private static boolean isSameDay(int timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // payTime is in seconds; 1000L keeps the product in long, since seconds times 1000
        // overflows int for any value above about 2,147,483.
        Date date = new Date(timestamp * 1000L);
        Date now = new Date(System.currentTimeMillis());

        // Both dates are formatted in the device's default time zone, so "same day" means the same
        // local calendar date.
        return sdf.format(date).equals(sdf.format(now));
    }
}
