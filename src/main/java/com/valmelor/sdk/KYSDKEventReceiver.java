/*
 * Callback contract the game implements to learn SDK results: login success or failure, logout,
 * pay failure or success, and exit.
 */
package com.valmelor.sdk;

import com.valmelor.sdk.bean.UserInfo;

/**
 * SDK事件接收器，游戏通过KYGameSdk.registerSDKEventReceiver注册。
 */
public interface KYSDKEventReceiver {

    void onLoginSuccess(UserInfo user);

    void onLoginFailure();

    void onLogout();

    void onPayFailure(int code, String msg);

    void onPaySuccess();

    void onExitGame();

}
