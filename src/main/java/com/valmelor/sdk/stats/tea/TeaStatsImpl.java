/*
 * Reports registration, purchase and role-level events through the AppLog SDK, but only after a
 * server-side configuration enables it. onMainActivityCreate loads the StatsConfig, keeps its
 * TeaConfig in mConfig and, when enabled equals 1, initializes AppLog from manifest meta-data.
 * Every reporting method does nothing until mInitSucceed is set. Purchase reports are capped by
 * the configured payment limit, which is counted in private SharedPreferences so the cap survives
 * restarts. They can also be restricted to payments made on the current day.
 */
package com.valmelor.sdk.stats.tea;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.valmelor.sdk.internal.stats.AbstractEventStats;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.internal.stats.StatsConfig;
import com.valmelor.sdk.internal.stats.StatsConfigManager;
import com.valmelor.sdk.util.MetaUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TeaStatsImpl extends AbstractEventStats {
    private static final String TAG = "TeaStatsImpl";

    private static final String PREFS_NAME = "ky_stats_tea";
    private static final String KEY_APP_ID = "TEA_APP_ID";
    private static final String KEY_APP_NAME = "TEA_APP_NAME";
    /**
     * Number of purchase events already sent. onPayed reads it, and reportTeaPaymentEvent
     * increments it after each report it sends.
     */
    private static final String KEY_REPORTED_COUNT = "REPORTED_COUNT";

    /**
     * Set only after AppLog.init runs, together with mPreferences, so payment reporting can rely
     * on mPreferences being non-null whenever this flag is true.
     */
    private boolean mInitSucceed;

    private StatsConfig.TeaConfig mConfig;
    private SharedPreferences mPreferences;

    @Override
    public void onMainActivityCreate(Activity activity) {
        Context context = activity.getApplicationContext();
        StatsConfigManager.loadConfig(context, new StatsConfigManager.LoadCallback() {
            @Override
            public void onSucceed(StatsConfig config) {
                Log.d(TAG, "获取服务器头条上报配置成功！");
                // mConfig is assigned before the enabled check, so it holds the config even when
                // the SDK stays off.
                mConfig = config.getTeaConfig();
                boolean enabled = mConfig.getEnabled() == 1;
                if (enabled) {
                    initTeaSdk(context);
                } else {
                    Log.d(TAG, "头条上报已关闭，不初始化SDK！");
                }
            }

            @Override
            public void onFailed() {
                Log.d(TAG, "onFailed: 获取服务器头条上报配置失败！");
            }
        });
    }

    private void initTeaSdk(Context context) {
        Log.d(TAG, "初始化头条上报SDK");
        int appId = MetaUtils.getInt(context, KEY_APP_ID);
        String appName = MetaUtils.getString(context, KEY_APP_NAME);
        // Both meta-data values are required; with an appId of 0 or an empty name, AppLog is never
        // initialized and all events are dropped.
        if (appId > 0 && !TextUtils.isEmpty(appName)) {
            InitConfig initConfig = new InitConfig(String.valueOf(appId), "valmelor");
            initConfig.setAppName(appName);
            initConfig.setUriConfig(0);
            initConfig.setEnablePlay(true);
            AppLog.setEnableLog(true);
            AppLog.init(context, initConfig);
            mInitSucceed = true;
            mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } else {
            Log.e(TAG, "头条上报SDK初始化失败，未配置AppId或AppName");
        }
    }

    @Override
    public void onRegister() {
        if (mInitSucceed) {
            Log.d(TAG, "上报头条注册事件");
            GameReportHelper.onEventRegister("mobile", true);
        }
    }

    @Override
    public void onPayed(int amount, int payTime, PaymentChannel channel) {
        if (!mInitSucceed) {
            return;
        }
        // The stored count is read up front so checkReportCount can compare it with the configured
        // limit.
        int reportedCount = mPreferences.getInt(KEY_REPORTED_COUNT, 0);
        // With registration set to 1, a payment is considered only when payTime falls on today's
        // local date, as decided by isSameDay.
        if (mConfig.getRegistration() == 1) {
            //仅当天注册时才上报，我们需要判断支付时间，如果在当天则处理，否则不处理
            if (isSameDay(payTime)) {
                checkReportCount(reportedCount, amount);
            } else {
                Log.w(TAG, "非当天注册，忽略！");
            }
        } else {
            checkReportCount(reportedCount, amount);
        }
    }

    @Override
    public void onRoleUpgraded(int level) {
        // Also guards mConfig, because getRoleLevel is read below.
        if (!mInitSucceed || mConfig == null) {
            return;
        }
        //通过反射读取用户注册时间
        int registerTime = 0;
        try {
            // The register timestamp is fetched reflectively. Any lookup, invocation or cast
            // failure is caught and leaves registerTime at 0, which suppresses the event.
            Class<?> clazz = Class.forName("com.valmelor.sdk.plugin.PluginCache");
            Object plugin = clazz.getMethod("getInstance").invoke(null);
            Object userProfile = clazz.getMethod("getUserProfile").invoke(plugin);
            if (userProfile != null) {
                int timestamp = (int) Class.forName("com.valmelor.sdk.plugin.bean.UserProfile")
                        .getMethod("getRegisterTimestamp")
                        .invoke(userProfile);
                if (timestamp > 0) {
                    registerTime = timestamp;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "获取用户注册时间失败");
        }

        // Reports only when the user registered today and the new level equals the configured role
        // level exactly; for a configured level of 10, reaching 9 or 11 sends nothing.
        if (registerTime > 0 && isSameDay(registerTime)
                && level == mConfig.getRoleLevel()) {
            Log.d(TAG, "上报头条角色升级事件");
            GameReportHelper.onEventUpdateLevel(level);
        } else {
            Log.d(TAG, "不符合上报条件");
        }
    }

    private void checkReportCount(int reportedCount, int amount) {
        //检查是否允许上报
        int paymentLimit = mConfig.getPaymentLimit();
        // A limit of -1 means unlimited, and a positive limit allows reports while reportedCount
        // is below it. With limit 3 and count 2, one more report is sent and the next is refused.
        // A limit of 0, or any negative value other than -1, blocks every report.
        if (paymentLimit == -1) {
            reportTeaPaymentEvent(amount);
        } else if (paymentLimit > 0 && reportedCount < paymentLimit) {
            reportTeaPaymentEvent(amount);
        } else {
            Log.d(TAG, "已达到最大上报支付次数！");
        }
    }

    private void reportTeaPaymentEvent(int amount) {
        // Non-positive amounts send nothing and do not use up the limit.
        if (amount > 0) {
            Log.d(TAG, "上报头条支付事件,amount = " + amount);
            GameReportHelper.onEventPurchase(
                    null, null, null,
                    1, null,
                    "￥",
                    true, amount);
            // Re-reads the stored count instead of using the caller's value, then stores it plus
            // one.
            int reportedCount = mPreferences.getInt(KEY_REPORTED_COUNT, 0);
            mPreferences.edit().putInt(KEY_REPORTED_COUNT, ++reportedCount).apply();
        }
    }

    /**
     * 判断是否是同一天。
     */
    private static boolean isSameDay(int timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // The timestamp is in seconds; multiplying by 1000L widens to long first, so large values
        // don't overflow int arithmetic.
        Date registerDate = new Date(timestamp * 1000L);
        Date now = new Date(System.currentTimeMillis());
        // Both dates are formatted as yyyyMMdd in the default time zone, so equality means the
        // same local calendar day; 23:59 yesterday and 00:01 today differ.
        String regText = format.format(registerDate);
        String nowText = format.format(now);
        return regText.equals(nowText);
    }
}
