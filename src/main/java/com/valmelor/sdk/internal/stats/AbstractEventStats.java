/*
 * Gives every KYEventStats callback an empty body, so a backend can extend this class and override
 * only the events it reports; any callback it leaves alone silently does nothing.
 */
package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;

public abstract class AbstractEventStats implements KYEventStats {

    @Override
    public void onApplicationCreate(Context context) {}

    @Override
    public void onMainActivityCreate(Activity activity) {}

    @Override
    public void onGameResume(Activity activity) {}

    @Override
    public void onGamePause(Activity activity) {}

    @Override
    public void onRegister() {}

    @Override
    public void onLogged() {}

    @Override
    public void onPayed(int money, int payTime, PaymentChannel channel) {}

    @Override
    public void onRoleUpgraded(int level) {}

    @Override
    public void onExit() {}

}
