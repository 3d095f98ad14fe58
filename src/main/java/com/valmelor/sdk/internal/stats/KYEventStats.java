/*
 * Lists the events every stats backend receives: app and main-activity creation, resume and pause,
 * registration, login, payment, role level-up and exit.
 */
package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;

public interface KYEventStats {

    void onApplicationCreate(Context context);

    void onMainActivityCreate(Activity activity);

    void onGameResume(Activity activity);

    void onGamePause(Activity activity);

    void onRegister();

    void onLogged();

    void onPayed(int money, int payTime, PaymentChannel channel);

    void onRoleUpgraded(int level);

    void onExit();

}
