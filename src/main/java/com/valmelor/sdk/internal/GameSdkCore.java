/*
 * Single process-wide object holding the SDK's shared state: context, game Activity class, current
 * Activity, logged user and floater. The host app has to call attachBaseContext or initialize
 * first, because MetaConfig, ApiService through it, and the splash hand-off all read the stored
 * Context; onCreate and onDestroy bracket the Activity used for exit dialogs and statistics.
 * Login, order and pay-status requests go out through LoginHelper and ApiService, and results come
 * back into the on* methods, which update the logged user, tell StatsDispatcher and then the
 * registered receiver, if there is one.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.api.ApiService;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.fx.OnPayStatusListener;
import com.valmelor.sdk.internal.fx.OrderCallback;
import com.valmelor.sdk.internal.fx.ThirdpartyPlatform;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.login.LoginHelper;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.internal.stats.StatsDispatcher;
import com.valmelor.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK的实现：KYGameSdk和KYInnerApi的调用都到这里。
 * <p>
 * 保存应用Context、游戏Activity类型、当前游戏Activity、登录用户和悬浮窗；未加载插件时由PluginFallback
 * 完成登录、支付和退出，结果通知StatsDispatcher和游戏的事件接收器。
 */
@SuppressWarnings("deprecation")
public final class GameSdkCore {

    private static final String TAG = "GameSdkCore";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final GameSdkCore sInstance = new GameSdkCore();

    private Context mContext;

    /**
     * Set only by initialize; onSplashFinished builds its Intent from it, so initialize has to run
     * before the splash finishes.
     */
    private Class<?> mGameActClass;

    /**
     * Volatile because lifecycle callbacks write it while other calls read it; handleExitGame
     * copies it into a local so the value it checks is the value it uses.
     */
    private volatile Activity mActivity;

    /**
     * Null means logged out; fxOrder and reportRoleInfo also read it into a local first, so a
     * concurrent logout cannot clear it between check and use.
     */
    private volatile UserInfo mLoggedUser;

    private KYFloater mFloater;

    private GameSdkCore() {
    }

    public static GameSdkCore getInstance() {
        return sInstance;
    }

    /*=========================== 初始化与生命周期 ===========================*/

    public void attachBaseContext(Context base) {
        // If initialize is called later, it overwrites both slots with its own context.
        mContext = base;
        AppContextHolder.setContext(base);
    }

    public void initialize(Context context, Class<?> gameActClass) {
        mContext = context;
        mGameActClass = gameActClass;
        AppContextHolder.setContext(context);
        StatsDispatcher.getInstance().onApplicationCreate(context);
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
        StatsDispatcher.getInstance().onMainActivityCreate(activity);
    }

    public void onResume() {
        // mActivity is null when onCreate has not run or onDestroy already ran, and that null is
        // passed on as is.
        StatsDispatcher.getInstance().onGameResume(mActivity);
    }

    public void onPause() {
        StatsDispatcher.getInstance().onGamePause(mActivity);
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
        // Clearing it makes handleExitGame skip the dialog until the next onCreate.
        mActivity = null;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 闪屏结束，启动initialize时给出的游戏Activity。
     */
    public void onSplashFinished() {
        Intent intent = new Intent(mContext, mGameActClass);
        // Needed because mContext may be the application context, and starting an activity from a
        // non-activity context requires the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /*=========================== 应用信息 ===========================*/

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public int getAppId() {
        return MetaConfig.getAppId();
    }

    public String getAppKey() {
        return MetaConfig.getAppKey();
    }

    public int getFxAppId() {
        return MetaConfig.getFxAppId();
    }

    public String getFxAppKey() {
        return MetaConfig.getFxAppKey();
    }

    /*=========================== 登录 ===========================*/

    public void launchLogin() {
        PluginFallback.login();
    }

    public void login(Map<String, Object> args, LoginCallback callback) {
        // The map is copied, so nothing done to it later changes the caller's map; null becomes an
        // empty map.
        LoginHelper.requestLogin(copyOf(args), callback);
    }

    public void fxLogin(Map<String, Object> args, LoginCallback2 callback) {
        // Same request as login, with the plugin's LoginCallback2 wrapped so the result reaches it
        // directly; unlike launchLogin, no SDK events are raised and no user is stored.
        LoginHelper.requestLogin(copyOf(args), new LoginCallbackAdapter(callback));
    }

    public void restartLogin() {
        // Logout runs first, so the receiver gets onLogout and the user is cleared before the new
        // login's result arrives.
        logout();
        launchLogin();
    }

    /**
     * 服务器为设备创建帐号，所以注册即是登录。
     */
    public void newRegister() {
        launchLogin();
    }

    public void onLoginSuccess(UserInfo user) {
        // Stored before notifying, so isLogged is already true inside the receiver's
        // onLoginSuccess.
        mLoggedUser = user;
        StatsDispatcher.getInstance().onLogged();
        KYSDKEventReceiver receiver = PluginFallback.getEventReceiver();
        if (receiver != null) {
            receiver.onLoginSuccess(user);
        }
    }

    public void onLoginFailure() {
        // A failure leaves any earlier logged user in place.
        KYSDKEventReceiver receiver = PluginFallback.getEventReceiver();
        if (receiver != null) {
            receiver.onLoginFailure();
        }
    }

    public void onNewRegister() {
        StatsDispatcher.getInstance().onRegister();
    }

    public void cpCalledLogout() {
        logout();
    }

    public void logout() {
        // Cleared even when nobody was logged in, and onLogout is sent either way.
        mLoggedUser = null;
        KYSDKEventReceiver receiver = PluginFallback.getEventReceiver();
        if (receiver != null) {
            receiver.onLogout();
        }
    }

    public UserInfo getLoggedUser() {
        return mLoggedUser;
    }

    public boolean isLogged() {
        return mLoggedUser != null;
    }

    /*=========================== 支付 ===========================*/

    public void launchPay(PayRequest payRequest) {
        // validate returns null for a valid request; any other value becomes the failure message
        // and no order is placed, for example onPayFailure(-2, reason).
        String reason = payRequest.validate();
        if (reason != null) {
            onPayFailure(PluginFallback.CODE_INVALID_REQUEST, reason);
            return;
        }
        PluginFallback.pay(payRequest);
    }

    public void fxOrder(PayRequest payRequest, OrderCallback callback) {
        fxOrder(payRequest, null, callback);
    }

    /**
     * 在服务器下单：PayRequest的字段、调用方的参数和登录用户的userid。
     */
    public void fxOrder(PayRequest payRequest, Map<String, Object> args, OrderCallback callback) {
        // Keys are layered in order: the request's fields, then the caller's args overriding them,
        // then userid overriding both. Example: args userid 7 with logged user 42 sends 42; when
        // logged out, the args value 7 stays.
        Map<String, Object> params = payRequest.toMap();
        if (args != null) {
            params.putAll(args);
        }
        UserInfo user = mLoggedUser;
        if (user != null) {
            params.put("userid", user.getUserId());
        }
        ApiService.getInstance().createOrder(params).enqueue(new OrderRequestCallback(callback));
    }

    public void queryThirdpartyPayStatus(ThirdpartyPlatform platform, Map<String, Object> args,
                                         OnPayStatusListener listener) {
        Map<String, Object> params = copyOf(args);
        // Put after the copy, so it replaces any platform key in args; ALIPAY is sent as the enum
        // name ALIPAY.
        params.put("platform", platform.name());
        ApiService.getInstance().queryPayStatus(params).enqueue(new PayStatusRequestCallback(listener));
    }

    public void onPaySuccess(int coinNum) {
        onPaySuccess(coinNum, 0, PaymentChannel.VALMELOR);
    }

    /**
     * 支付时间为当前时间（秒）。
     */
    public void onPaySuccess(int coinNum, int vip, PaymentChannel paymentChannel) {
        // Milliseconds divided by 1000 give whole seconds, e.g. 12,345,678 ms becomes 12,345.
        int payTime = (int) (System.currentTimeMillis() / 1000);
        StatsDispatcher.getInstance().onPayed(coinNum, payTime, paymentChannel);
        KYSDKEventReceiver receiver = PluginFallback.getEventReceiver();
        if (receiver != null) {
            receiver.onPaySuccess();
        }
    }

    public void onPayFailure(int code, String msg) {
        Logger.w(TAG, "支付失败: code=" + code + ", msg=" + msg);
        KYSDKEventReceiver receiver = PluginFallback.getEventReceiver();
        if (receiver != null) {
            receiver.onPayFailure(code, msg);
        }
    }

    /*=========================== 角色与退出 ===========================*/

    /**
     * 角色信息连同登录用户上报服务器，并通知角色等级。
     */
    public void reportRoleInfo(RoleInfo roleInfo) {
        Map<String, Object> params = new HashMap<>();
        UserInfo user = mLoggedUser;
        if (user != null) {
            params.put("userid", user.getUserId());
        }
        params.put("behavior", roleInfo.getBehavior());
        params.put("gamerUid", roleInfo.getGamerUid());
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("serverId", roleInfo.getServerId());
        params.put("serverName", roleInfo.getServerName());
        params.put("union", roleInfo.getUnion());
        params.put("vip", roleInfo.getVip());
        params.put("coinNum", roleInfo.getCoinNum());
        // The report is sent asynchronously and its result only logged; statistics get the level
        // at once, without waiting for the server.
        ApiService.getInstance().reportRole(params).enqueue(new RoleReportCallback());
        StatsDispatcher.getInstance().onRoleUpgraded(roleInfo.getRoleLevel());
    }

    /**
     * 在游戏Activity上显示退出确认对话框。
     */
    public void handleExitGame() {
        Activity activity = mActivity;
        // With no game activity, nothing is shown and no exit event is sent.
        if (activity == null) {
            Logger.w(TAG, "游戏Activity不存在，不显示退出对话框");
            return;
        }
        PluginFallback.showExitDialog(activity);
    }

    public void onExitGame() {
        StatsDispatcher.getInstance().onExit();
        KYSDKEventReceiver receiver = PluginFallback.getEventReceiver();
        if (receiver != null) {
            receiver.onExitGame();
        }
    }

    /*=========================== 悬浮窗 ===========================*/

    public void registerFloaterImpl(KYFloater floater) {
        mFloater = floater;
    }

    public void floaterToggle() {
        // Null until a plugin registers a floater; until then toggle and update do nothing.
        if (mFloater != null) {
            mFloater.toggle();
        }
    }

    public void updateFloater() {
        if (mFloater != null) {
            mFloater.update();
        }
    }

    private static Map<String, Object> copyOf(Map<String, Object> args) {
        // A new HashMap each time, so callers can add keys freely; a null map becomes an empty
        // one.
        return args == null ? new HashMap<String, Object>() : new HashMap<>(args);
    }
}
