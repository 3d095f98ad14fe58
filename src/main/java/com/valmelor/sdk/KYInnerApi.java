/*
 * Singleton implementation of KYSDKVisitor that lets SDK-internal code reach GameSdkCore: each
 * interface method forwards its arguments unchanged to GameSdkCore.getInstance() and adds no null
 * or thread checks. Several methods are aliases that first go through another method of this
 * class: appContext through getContext, appId through getAppId, appKey through getAppKey and
 * getGameActivity through getActivity. Besides requests such as login, fxLogin and fxOrder, it
 * carries result notifications such as onLoginSuccess, onPayFailure and onPaySuccess back into the
 * core. Its only state is the eagerly created instance.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.content.Context;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.KYSDKVisitor;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.fx.OnPayStatusListener;
import com.valmelor.sdk.internal.fx.OrderCallback;
import com.valmelor.sdk.internal.fx.ThirdpartyPlatform;
import com.valmelor.sdk.internal.GameSdkCore;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.stats.PaymentChannel;

import java.util.Map;

/**
 * 内部SDK API
 * <p>
 * 提供给内部使用的接口直接调用GameSdkCore中的方法，游戏必须使用KYGameSdk提供的接口。
 * <p>
 * 两者的区别是：KYInnerApi没有主线程调起限制，但是KYGameSdk有。
 */
public final class KYInnerApi implements KYSDKVisitor {

    /**
     * Created when the class loads, so getInstance needs no lazy setup or locking; nothing in this
     * class reassigns it.
     */
    private static KYInnerApi sInstance = new KYInnerApi();

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private KYInnerApi() {

    }

    /*===========================================================*/
    /*    应用基本信息                                                                    */
    /*===========================================================*/

    /**
     * 获取KYInnerApi单例
     *
     * @return KYInnerApi实例
     */
    public static KYInnerApi getInstance() {
        return sInstance;
    }

    /**
     * 获取GameSdkCore
     *
     * @return 返回GameSdkCore实例
     */
    private static GameSdkCore getImpl() {
        return GameSdkCore.getInstance();
    }

    @Override
    public Context appContext() {
        // Same value as getContext, which reads it from the core.
        return getContext();
    }

    /*===========================================================*/
    /*    SDK配置信息                                                                    */
    /*===========================================================*/

    /**
     * 获取APP ID
     *
     * @return APP ID
     */
    @Override
    public int appId() {
        // Returns getAppId(), so both names always give the same value.
        return getAppId();
    }

    /**
     * 获取游戏APP Key
     *
     * @return APP Key
     */
    @Override
    public String appKey() {
        // Returns getAppKey(), so both names always give the same value.
        return getAppKey();
    }

    @Override
    public void floaterToggle() {
        getImpl().floaterToggle();
    }

    /*===========================================================*/
    /*    方法                                                                                 */
    /*===========================================================*/

    @Override
    public void fxLogin(Map<String, Object> args, LoginCallback2 callback) {
        // args and callback go to the core unchanged, without a null check.
        getImpl().fxLogin(args, callback);
    }

    @Override
    public void fxOrder(PayRequest payRequest, OrderCallback callback) {
        getImpl().fxOrder(payRequest, callback);
    }

    @Override
    public void fxOrder(PayRequest payRequest, Map<String, Object> args, OrderCallback callback) {
        // Same as the two-argument form but also forwards an args map.
        getImpl().fxOrder(payRequest, args, callback);
    }

    @Override
    public Activity getActivity() {
        // Served by the core; getGameActivity returns this same value.
        return getImpl().getActivity();
    }

    /**
     * 获取APP ID
     *
     * @return APP ID
     */
    @Override
    public int getAppId() {
        return getImpl().getAppId();
    }

    /**
     * 获取游戏APP Key
     *
     * @return APP Key
     */
    @Override
    public String getAppKey() {
        return getImpl().getAppKey();
    }

    /**
     * 获取Application Context
     *
     * @return application context
     */
    @Override
    public Context getContext() {
        return getImpl().getContext();
    }

    /**
     * 获取支付SDK分配的APP ID
     *
     * @return 支付SDK APP ID
     */
    @Override
    public int getFxAppId() {
        return getImpl().getFxAppId();
    }

    /**
     * 获取支付SDK分配的APPKEY
     *
     * @return 支付SDK APPKEY
     */
    @Override
    public String getFxAppKey() {
        return getImpl().getFxAppKey();
    }

    /**
     * 获取游戏Activity
     *
     * @return 游戏Activity
     */
    @Override
    public Activity getGameActivity() {
        return getActivity();
    }

    /**
     * 帐号登录
     */
    @Override
    public void login(Map<String, Object> args, LoginCallback callback) {
        // Takes a plain LoginCallback, unlike fxLogin, which takes a LoginCallback2.
        getImpl().login(args, callback);
    }

    @Override
    public void logout() {
        getImpl().logout();
    }

    /**
     * 新用户注册
     */
    @Override
    public void newRegister() {
        getImpl().newRegister();
    }

    @Override
    public void onExitGame() {
        getImpl().onExitGame();
    }

    @Override
    public void onLoginFailure() {
        getImpl().onLoginFailure();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // userInfo is forwarded without a null check.
        getImpl().onLoginSuccess(userInfo);
    }

    @Override
    public void onNewRegister() {
        getImpl().onNewRegister();
    }

    @Override
    public void onPayFailure(int code, String msg) {
        // code and msg are passed to GameSdkCore unchanged.
        getImpl().onPayFailure(code, msg);
    }

    @Override
    public void onPaySuccess(int coinNum) {
        // Single-argument form; the three-argument overload also forwards the vip level and
        // payment channel.
        getImpl().onPaySuccess(coinNum);
    }

    @Override
    public void onPaySuccess(int coinNum, int vip, PaymentChannel paymentChannel) {
        getImpl().onPaySuccess(coinNum, vip, paymentChannel);
    }

    /**
     * 查询支付状态
     */
    @Override
    public void queryThirdpartyPayStatus(ThirdpartyPlatform platform, Map<String, Object> args, OnPayStatusListener listener) {
        // platform, args and listener reach the core as given.
        getImpl().queryThirdpartyPayStatus(platform, args, listener);
    }

    /**
     * 注册一个悬浮窗控制器
     *
     * @param floater KYFloater
     */
    @Override
    public void registerFloaterImpl(KYFloater floater) {
        // This class keeps no reference to the floater; it is only passed to the core.
        getImpl().registerFloaterImpl(floater);
    }

    @Override
    public void restartLogin() {
        getImpl().restartLogin();
    }

    @Override
    public void updateFloater() {
        getImpl().updateFloater();
    }
}
