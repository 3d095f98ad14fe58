/*
 * Closes the current game Activity, if there is one, and then ends the process.
 */
package com.valmelor.sdk.internal.login;

import android.app.Activity;

import com.valmelor.sdk.internal.GameSdkCore;

/**
 * 非法渠道：关闭游戏Activity并结束应用。
 */
final class IllegalChannelTask implements Runnable {

    @Override
    public void run() {
        Activity activity = GameSdkCore.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
        // Exits the whole process, not just the Activity, so the game cannot go on after the
        // Activity closes.
        System.exit(0);
    }

}
