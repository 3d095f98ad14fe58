/*
 * Static entry point the game calls for each SDK feature: a method does at most a null check and a
 * main-thread check, then hands the call to the GameSdkCore singleton, which holds the real state.
 * The class keeps nothing of its own; the only calls that skip the core are setLogEnabled, which
 * flips Logger, and registerSDKEventReceiver, which goes through PluginFallback. Setup takes any
 * non-null Context in attachBaseContext and the Application plus the main Activity class in
 * initialize; the lifecycle methods then mirror the main Activity's callbacks. Most deprecated
 * methods are thin aliases that route to their current replacements and so pass the same checks.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.GameSdkCore;
import com.valmelor.sdk.internal.PluginFallback;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.Utils;

/**
 * SDK统一访问端口
 * <p>
 * 所有SDK功能的接口全部在此类中汇总
 * <p>
 * 调用方式全部使用静态方法，调用GameSdkCore中的实现类实现具体功能
 * <p>
 * login、logout、pay、handleExitGame、reportRoleInfo、onExit必须在主线程调用，
 * 否则会抛出IllegalStateException异常。
 */
@SuppressWarnings("unused")
public final class KYGameSdk {
    /**
     * Log tag used only by the null-receiver warning in registerSDKEventReceiver.
     */
    private static final String TAG = "KYGameSdk";

    /**
     * 禁止实例化
     */
    private KYGameSdk() {
    }

    /*************************************  Private Methods ***********************************************/

    private static void assertMainThread(String method) {
        // Utils.isMainThread decides; the exception text carries the method name, so the stack
        // trace shows which API was called from a worker thread.
        if (!Utils.isMainThread()) {
            throw new IllegalStateException("方法 " + method + "不能在子线程中调用！");
        }
    }

    /**
     * 获取GameSdkCore
     *
     * @return 返回GameSdkCore实例
     */
    private static GameSdkCore getImpl() {
        // Looked up on every call rather than cached in a field, so this class stays stateless.
        return GameSdkCore.getInstance();
    }

    /*************************************  SDK外部协助初始化调用的方法 ***********************************************/


    /**
     * 帮助SDK完成attachBaseContext操作
     *
     * @param base Context
     */
    public static void attachBaseContext(Context base) {
        // Rejects null before anything reaches GameSdkCore.
        if (base == null) {
            throw new NullPointerException("base is null.");
        }
        getImpl().attachBaseContext(base);
    }

    /**
     * SDK初始化
     *
     * @param context       应用上下文
     * @param gameActClass  游戏主Activity类型
     */
    public static void initialize(Context context, Class<?> gameActClass) {
        if (context == null) {
            throw new NullPointerException("context is null.");
        }
        if (gameActClass == null) {
            throw new NullPointerException("gameActClass is null.");
        }
        // The checks run in order, so a null context gets NullPointerException first; a non-null
        // Activity context then fails here with IllegalStateException, because only an Application
        // instance passes.
        if (!(context instanceof Application)) {
            throw new IllegalStateException("context must be application");
        }
        getImpl().initialize(context, gameActClass);
    }

    /**
     * 设置是否需要开启日志输出，用于运行时开启、禁止logcat输出
     *
     * @param enabled true - 开；false - 关
     */
    public static void setLogEnabled(boolean enabled) {
        // Touches only Logger's static switch, so it works whether or not initialize has run.
        Logger.setEnabled(enabled);
    }

    /*************************************  生命周期方法 ***********************************************/

    /**
     * SDK生命周期方法，游戏销毁时在游戏的主Activity中调用
     */
    public static void onDestroy() {
        // This and the following lifecycle forwarders do no null or thread checks and pass
        // straight through to the core.
        getImpl().onDestroy();
    }

    /**
     * SDK生命周期方法，游戏获取焦点后游戏在主Activity的onResume中回调
     */
    public static void onResume() {
        getImpl().onResume();
    }

    /**
     * SDK生命周期方法，游戏暂停了在游戏在主Activity的onPause中回调
     */
    public static void onPause() {
        getImpl().onPause();
    }

    /**
     * SDK生命周期方法，游戏在主Activity的onStop中回调
     */
    public static void onStop() {
        getImpl().onStop();
    }

    /**
     * SDK生命周期方法，游戏在主Activity的onRestart中回调
     */
    public static void onRestart() {
        getImpl().onRestart();
    }

    /**
     * SDK生命周期方法，游戏在主Activity的onCreate中回调
     */
    public static void onCreate(Activity activity) {
        // onCreate is the only lifecycle forwarder that rejects a null argument.
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        }
        getImpl().onCreate(activity);
    }

    /**
     * The Bundle is dropped; only the Activity reaches the core, with the same null check as the
     * one-argument form.
     */
    @Deprecated
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        onCreate(activity);
    }

    /**
     * SDK生命周期方法，游戏在主Activity的onNewIntent中回调
     *
     * @param intent Activity新的Intent
     */
    public static void onNewIntent(Intent intent) {
        // A null intent is passed on as is.
        getImpl().onNewIntent(intent);
    }

    /**
     * SDK生命周期方法，游戏在主Activity的onActivityResult中回调
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        回传参数
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        getImpl().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * SDK方法。游戏在主Activity的onRequestPermissionsResult中回调
     *
     * @param requestCode  The request code passed in requestPermissions
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions which is either
     *                     PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // Both arrays are forwarded as given, with no length check.
        getImpl().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*************************************  SDK功能API ***********************************************/

    /**
     * SDK方法。登陆
     */
    public static void login() {
        // The thread check runs before any core call, so a call from a worker thread throws
        // without starting login.
        assertMainThread("login");
        getImpl().launchLogin();
    }

    /**
     * SDK方法。注销当前登录的用户
     */
    public static void logout() {
        assertMainThread("logout");
        // Goes to cpCalledLogout, a different core method from the logout that KYInnerApi calls.
        getImpl().cpCalledLogout();
    }

    /**
     * SDK方法。发起支付请求
     *
     * @param payRequest 支付请求数据
     */
    public static void pay(PayRequest payRequest) {
        // The thread check comes first: a null request from a worker thread throws
        // IllegalStateException, not NullPointerException.
        assertMainThread("pay");
        if (payRequest == null) {
            throw new NullPointerException("payRequest is null.");
        }
        // The request is forwarded as is; validate() is not called here.
        getImpl().launchPay(payRequest);
    }

    /**
     * SDK方法。退出游戏
     */
    public static void handleExitGame() {
        assertMainThread("handleExitGame");
        getImpl().handleExitGame();
    }

    /**
     * SDK方法。上传角色信息
     *
     * @param roleInfo 待上传的角色信息
     */
    public static void reportRoleInfo(RoleInfo roleInfo) {
        // As in pay, the thread check precedes the null check.
        assertMainThread("reportRoleInfo");
        if (roleInfo == null) {
            throw new NullPointerException("roleInfo is null.");
        }
        getImpl().reportRoleInfo(roleInfo);
    }

    /**
     * SDK方法。注册SDK事件接收器
     *
     * @param receiver 事件接收器
     */
    public static void registerSDKEventReceiver(KYSDKEventReceiver receiver) {
        // A null receiver is only logged and is still passed to PluginFallback.setEventReceiver;
        // no thread check applies here.
        if (receiver == null) {
            Log.e(TAG, "receiver is null.");
        }
        PluginFallback.setEventReceiver(receiver);
    }

    /**
     * SDK方法。获取当前登录用户
     *
     * @return 当前登录用户
     */
    public static UserInfo getLoggedUser() {
        // Read from the core on each call; nothing is cached here.
        return getImpl().getLoggedUser();
    }

    /**
     * SDK方法。获取用户是否已经登录成功
     *
     * @return true - 已经登录；false - 尚未登录成功
     */
    public static boolean isLogged() {
        return getImpl().isLogged();
    }

    /*=========================================================================================*/

    /**
     * 完成SDK初始化
     *
     * @param context       应用上下文
     * @param gameActClass  游戏的主Activity
     * @deprecated 请使用initialize(Context, Class<?>)用于初始化SDK
     */
    @Deprecated
    public static void init(Context context, Class<?> gameActClass) {
        // Alias of initialize, with the same null and Application checks.
        initialize(context, gameActClass);
    }


    /**
     * SDK用于上传当前角色信息
     *
     * @param roleInfo 角色信息
     * @deprecated 请使用reportRoleInfo()
     */
    @Deprecated
    public static void reportCreatedRole(RoleInfo roleInfo) {

    }

    /**
     * SDK用于上传进入游戏事件
     *
     * @param eventName 事件名称
     * @deprecated 请使用reportRoleInfo()
     */
    @Deprecated
    public static void reportEnterGame(String eventName) {

    }

    /**
     * 退出游戏
     *
     * @deprecated 请使用handleExitGame()
     */
    @Deprecated
    public static void onExit() {
        // handleExitGame repeats the same thread check, so the result matches calling it directly.
        assertMainThread("onExit");
        handleExitGame();
    }

    /**
     * 获取已经登录成功的用户封装类
     *
     * @return 用户封装类
     */
    @Deprecated
    public static UserInfo loggedUser() {
        // Same core call as getLoggedUser.
        return getImpl().getLoggedUser();
    }

    /**
     * 生命周期方法
     *
     * @deprecated 请使用onRestart()
     */
    @Deprecated
    public static void onReStart() {
        // Spelling alias that forwards to onRestart.
        onRestart();
    }
}
