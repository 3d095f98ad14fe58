/*
 * Holds the game's event receiver in a static field that GameSdkCore reads before each
 * notification, and runs the built-in flows: login with no caller parameters, pay as an order
 * followed by a status query, and an exit dialog whose confirm button ends the game.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;

import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.internal.login.LoginHelper;
import com.valmelor.sdk.widget.Alerter;

import java.util.HashMap;

/**
 * 未加载插件时代替插件完成登录、支付和退出，并保存游戏注册的事件接收器。
 */
public final class PluginFallback {

    /**
     * 支付请求未通过PayRequest.validate()。
     */
    static final int CODE_INVALID_REQUEST = -2;

    /**
     * 订单未支付。
     */
    static final int CODE_UNPAID = -3;

    /**
     * Null until setEventReceiver runs, and while null GameSdkCore drops every event; a later call
     * replaces the earlier receiver.
     */
    private static KYSDKEventReceiver sReceiver;

    private PluginFallback() {
    }

    /**
     * 保存游戏的事件接收器，SDK的结果都交给它。
     */
    public static void setEventReceiver(KYSDKEventReceiver receiver) {
        sReceiver = receiver;
    }

    static KYSDKEventReceiver getEventReceiver() {
        return sReceiver;
    }

    /**
     * 以设备参数登录：服务器找到或创建该设备的帐号。
     */
    @SuppressWarnings("deprecation")
    static void login() {
        LoginHelper.requestLogin(new HashMap<String, Object>(), new FallbackLoginCallback());
    }

    /**
     * 在服务器下单，再查询订单的支付状态。
     */
    static void pay(PayRequest payRequest) {
        // The two-argument fxOrder merges no extra args; userid still comes from the logged user.
        GameSdkCore.getInstance().fxOrder(payRequest, new FallbackPayFlow(payRequest));
    }

    /**
     * 退出确认对话框，确定后结束游戏。
     */
    static void showExitDialog(Activity activity) {
        new Alerter.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(true)
                .setPositiveButton("确定", new ExitConfirmListener())
                .setNegativeButton("取消", null)
                .show();
    }
}
