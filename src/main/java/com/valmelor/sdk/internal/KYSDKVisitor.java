/*
 * Defines the calls a plugin makes back into the SDK: reading app ids, keys, context and
 * activities; starting login, orders and pay-status queries with its own callbacks; reporting
 * login, register, pay and exit results; and driving the floater. Of its 28 methods, 24 match a
 * GameSdkCore public method in name and parameters.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.content.Context;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.fx.OnPayStatusListener;
import com.valmelor.sdk.internal.fx.OrderCallback;
import com.valmelor.sdk.internal.fx.ThirdpartyPlatform;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.stats.PaymentChannel;

import java.util.Map;

/**
 * 提供给插件的SDK接口，由KYInnerApi实现。
 */
public interface KYSDKVisitor {

    /**
     * Has a getContext twin with the same signature, just as appId and appKey have getAppId and
     * getAppKey.
     */
    Context appContext();

    int appId();

    String appKey();

    void floaterToggle();

    void fxLogin(Map<String, Object> args, LoginCallback2 callback);

    void fxOrder(PayRequest payRequest, OrderCallback callback);

    void fxOrder(PayRequest payRequest, Map<String, Object> args, OrderCallback callback);

    Activity getActivity();

    int getAppId();

    String getAppKey();

    Context getContext();

    int getFxAppId();

    String getFxAppKey();

    /**
     * Separate from getActivity; GameSdkCore holds a single Activity, the one given to its
     * onCreate.
     */
    Activity getGameActivity();

    void login(Map<String, Object> args, LoginCallback callback);

    void logout();

    void newRegister();

    void onExitGame();

    void onLoginFailure();

    void onLoginSuccess(UserInfo userInfo);

    void onNewRegister();

    void onPayFailure(int code, String msg);

    void onPaySuccess(int coinNum);

    void onPaySuccess(int coinNum, int vip, PaymentChannel paymentChannel);

    void queryThirdpartyPayStatus(ThirdpartyPlatform platform, Map<String, Object> args, OnPayStatusListener listener);

    void registerFloaterImpl(KYFloater floater);

    void restartLogin();

    void updateFloater();

}
