/*
 * Fans each game lifecycle, account, payment and level event out to whichever reporting backends
 * are present at runtime. The private constructor tries to load six backend classes by name,
 * keeping an instance of each that loads and logging a warning for each that does not. Every
 * KYEventStats method then calls the same method on the kept backends, in load order.
 */
package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;

import com.valmelor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class StatsDispatcher implements KYEventStats {

    private static final String TAG = "StatsDispatcher";

    /**
     * Each named class must be public, have a public no-argument constructor and implement
     * KYEventStats; a backend class renamed without updating its entry here drops out with only a
     * warning.
     */
    private static final String reyunImplClassName = "com.valmelor.sdk.stats.reyun.ReyunStatsImpl";
    private static final String gdtImplClassName = "com.valmelor.sdk.stats.gdt.GDTStatsImpl";
    private static final String teaImplClassName = "com.valmelor.sdk.stats.tea.TeaStatsImpl";
    private static final String baiduImplClassName = "com.valmelor.sdk.stats.baidu.BaiduStatsImpl";
    private static final String ucImplClassName = "com.valmelor.sdk.stats.uc.UCStatsImpl";
    private static final String ksImplClassName = "com.valmelor.sdk.stats.ks.KsStatsImpl";

    /**
     * Written only in the constructor and only read afterwards; its order, gdtImplClassName first
     * through ksImplClassName last with the reyun entry third, is the dispatch order.
     */
    private final List<KYEventStats> stats = new ArrayList<>();

    private StatsDispatcher() {
        try {
            // Any Exception, such as ClassNotFoundException for an absent backend or
            // ClassCastException for one not implementing KYEventStats, skips only this backend.
            stats.add((KYEventStats) Class.forName(gdtImplClassName).newInstance());
        } catch (Exception ignored) {
            Logger.w(TAG, "广点通数据上报未集成。");
        }
        try {
            stats.add((KYEventStats) Class.forName(teaImplClassName).newInstance());
        } catch (Exception ignored) {
            Logger.w(TAG, "头条数据上报未集成。");
        }
        try {
            stats.add((KYEventStats) Class.forName(reyunImplClassName).newInstance());
        } catch (Exception ignored) {
            Logger.w(TAG, "热云数据上报未集成。");
        }
        try {
            stats.add((KYEventStats) Class.forName(baiduImplClassName).newInstance());
        } catch (Exception ignored) {
            Logger.w(TAG, "百度数据上报未集成。");
        }
        try {
            stats.add((KYEventStats) Class.forName(ucImplClassName).newInstance());
        } catch (Exception ignored) {
            Logger.w(TAG, "UC数据上报未集成。");
        }
        try {
            stats.add((KYEventStats) Class.forName(ksImplClassName).newInstance());
        } catch (Exception ignored) {
            Logger.w(TAG, "快手数据上报未集成。");
        }
    }

    /**
     * Lazy and thread-safe: INSTANCE is built when InstanceHolder is first initialized, on the
     * first call here.
     */
    public static StatsDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onApplicationCreate(Context context) {
        // Backends run one after another on the caller's thread with no catch, so an exception
        // from one stops the loop and later backends miss the event.
        for (KYEventStats backend : stats) {
            if (backend != null) {
                backend.onApplicationCreate(context);
            }
        }
    }

    @Override
    public void onMainActivityCreate(Activity activity) {
        for (KYEventStats backend : stats) {
            if (backend != null) {
                backend.onMainActivityCreate(activity);
            }
        }
    }

    @Override
    public void onGameResume(Activity activity) {
        for (KYEventStats backend : stats) {
            if (backend != null) {
                backend.onGameResume(activity);
            }
        }
    }

    @Override
    public void onGamePause(Activity activity) {
        for (KYEventStats backend : stats) {
            if (backend != null) {
                backend.onGamePause(activity);
            }
        }
    }

    @Override
    public void onRegister() {
        for (KYEventStats backend : stats) {
            if (backend != null) {
                backend.onRegister();
            }
        }
    }

    @Override
    public void onLogged() {
        for (KYEventStats backend : stats) {
            if (backend != null) {
                backend.onLogged();
            }
        }
    }

    @Override
    public void onPayed(int money, int payTime, PaymentChannel channel) {
        for (KYEventStats backend : stats) {
            if (backend != null) {
                backend.onPayed(money, payTime, channel);
            }
        }
    }

    @Override
    public void onRoleUpgraded(int level) {
        for (KYEventStats backend : stats) {
            if (backend != null) {
                backend.onRoleUpgraded(level);
            }
        }
    }

    @Override
    public void onExit() {
        for (KYEventStats backend : stats) {
            if (backend != null) {
                backend.onExit();
            }
        }
    }

    /**
     * Class initialization runs the constructor exactly once, so all six reflective loads happen
     * on the first getInstance call.
     */
    private static class InstanceHolder {
        private static StatsDispatcher INSTANCE = new StatsDispatcher();
    }

}
