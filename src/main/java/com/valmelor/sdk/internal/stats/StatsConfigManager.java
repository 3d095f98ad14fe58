/*
 * Supplies the stats configuration, preferring a copy saved in private SharedPreferences over a
 * network request. On a miss, loadConfig works out a channel id and enqueues a request whose reply
 * ConfigLoadHandler validates, hands to the LoadCallback and then saves through writeToLocal.
 * loadFromLocal and writeToLocal must agree on the preference file and the nine keys below.
 */
package com.valmelor.sdk.internal.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmelor.sdk.internal.MetaConfig;
import com.valmelor.sdk.internal.api.ApiService;
import com.valmelor.sdk.util.ChannelUtil;

public class StatsConfigManager {

    // 数据上报配置
    private static final String URL = "https://api.statsdk.example/game/report_config";

    /**
     * Nothing in this class clears this file, so once a config is saved it is returned on every
     * later loadConfig call.
     */
    private static final String PREFS_NAME = "PREFS_STATS_CONFIG";

    /**
     * Its presence marks that a full config was saved, since writeToLocal puts all nine keys in
     * one edit.
     */
    private static final String KEY_GDT_ENABLED = "GDT_ENABLED";

    private static final String KEY_GDT_PAYMENT_LIMIT = "GDT_PAYMENT_LIMIT";

    private static final String KEY_GDT_PAYMENT_MONEY = "GDT_PAYMENT_MONEY";

    private static final String KEY_GDT_REGISTRATION = "GDT_REGISTRATION";

    private static final String KEY_GDT_SECOND_STAY = "GDT_SECOND_STAY";

    private static final String KEY_TEA_ENABLED = "TEA_ENABLED";

    private static final String KEY_TEA_PAYMENT_LIMIT = "TEA_PAYMENT_LIMIT";

    private static final String KEY_TEA_REGISTRATION = "TEA_REGISTRATION";

    private static final String KEY_TEA_LEVEL = "TEA_LEVEL";

    /**
     * 从网络获取配置，如果已缓存直接从本地缓存中获取。
     */
    public static void loadConfig(Context context, final LoadCallback callback) {
        StatsConfig config = loadFromLocal(context);
        if (config != null) {
            callback.onSucceed(config);
            return;
        }
        String channelId;
        // Worked example: a getFXChannel result of 25 gives channelId "25"; a result of 0 or below
        // falls to ChannelUtil.getChannel with "1" as its second argument.
        int cid = ChannelUtil.getFXChannel(context);
        if (cid > 0) {
            channelId = String.valueOf(cid);
        } else {
            channelId = ChannelUtil.getChannel(context, "1");
        }
        // enqueue returns at once and the LoadCallback is invoked later from ConfigLoadHandler, so
        // on a cache miss no result arrives during this call.
        ApiService.getInstance().getStatsConfig(URL, MetaConfig.getAppId(), channelId).enqueue(new ConfigLoadHandler(callback, context));
    }

    private static StatsConfig loadFromLocal(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences.contains(KEY_GDT_ENABLED)) {
            return readStatsConfig(preferences);
        } else {
            return null;
        }
    }

    /**
     * Fallbacks for keys missing beside the marker: enabled 1, payment limit -1, payment money 1,
     * registration 0, second stay 1, level 0, unlike the 0 Gson gives an absent JSON field.
     */
    private static StatsConfig readStatsConfig(SharedPreferences preferences) {
        StatsConfig config = new StatsConfig();
        StatsConfig.GDTConfig gdtConfig = new StatsConfig.GDTConfig();
        gdtConfig.setEnabled(preferences.getInt(KEY_GDT_ENABLED, 1));
        gdtConfig.setPaymentLimit(preferences.getInt(KEY_GDT_PAYMENT_LIMIT, -1));
        gdtConfig.setPaymentMoney(preferences.getInt(KEY_GDT_PAYMENT_MONEY, 1));
        gdtConfig.setRegistration(preferences.getInt(KEY_GDT_REGISTRATION, 0));
        gdtConfig.setSecondStay(preferences.getInt(KEY_GDT_SECOND_STAY, 1));
        config.setGdtConfig(gdtConfig);

        StatsConfig.TeaConfig teaConfig = new StatsConfig.TeaConfig();
        teaConfig.setEnabled(preferences.getInt(KEY_TEA_ENABLED, 1));
        teaConfig.setPaymentLimit(preferences.getInt(KEY_TEA_PAYMENT_LIMIT, -1));
        teaConfig.setRegistration(preferences.getInt(KEY_TEA_REGISTRATION, 0));
        teaConfig.setRoleLevel(preferences.getInt(KEY_TEA_LEVEL, 0));
        config.setTeaConfig(teaConfig);
        return config;
    }

    /**
     * Expects both sections non-null, which ConfigLoadHandler checks first; apply updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    static void writeToLocal(Context context, StatsConfig config) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit()
                .putInt(KEY_GDT_ENABLED, config.getGdtConfig().getEnabled())
                .putInt(KEY_GDT_PAYMENT_LIMIT, config.getGdtConfig().getPaymentLimit())
                .putInt(KEY_GDT_PAYMENT_MONEY, config.getGdtConfig().getPaymentMoney())
                .putInt(KEY_GDT_REGISTRATION, config.getGdtConfig().getRegistration())
                .putInt(KEY_GDT_SECOND_STAY, config.getGdtConfig().getSecondStay())

                .putInt(KEY_TEA_ENABLED, config.getTeaConfig().getEnabled())
                .putInt(KEY_TEA_PAYMENT_LIMIT, config.getTeaConfig().getPaymentLimit())
                .putInt(KEY_TEA_REGISTRATION, config.getTeaConfig().getRegistration())
                .putInt(KEY_TEA_LEVEL, config.getTeaConfig().getRoleLevel())
                .apply();
    }

    /**
     * Gets either a config with both sections set, from the cache or the network, or onFailed with
     * no cause.
     */
    public interface LoadCallback {

        void onSucceed(StatsConfig config);

        void onFailed();

    }

}
