/*
 * Chains the built-in payment steps: as the OrderCallback it takes the new order id and starts one
 * pay-status query with itself as listener. Paid becomes a success event with the request's price
 * and vip, unpaid becomes CODE_UNPAID, and a failed order or query passes its own code and
 * message.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.internal.fx.OnPayStatusListener;
import com.valmelor.sdk.internal.fx.OrderCallback;
import com.valmelor.sdk.internal.fx.ThirdpartyPlatform;
import com.valmelor.sdk.internal.stats.PaymentChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付流程：下单成功后查询支付状态；下单或查询失败、未支付都报支付失败。
 */
final class FallbackPayFlow implements OrderCallback, OnPayStatusListener {

    final PayRequest payRequest;

    FallbackPayFlow(PayRequest payRequest) {
        this.payRequest = payRequest;
    }

    @Override
    public void onSuccess(String orderId) {
        Map<String, Object> args = new HashMap<>();
        // The order id travels under order_id; queryThirdpartyPayStatus adds the platform key
        // itself.
        args.put("order_id", orderId);
        GameSdkCore.getInstance().queryThirdpartyPayStatus(ThirdpartyPlatform.ALIPAY, args, this);
    }

    @Override
    public void onPaid() {
        GameSdkCore.getInstance().onPaySuccess(payRequest.getPrice(), payRequest.getVip(), PaymentChannel.VALMELOR);
    }

    @Override
    public void onUnpaid() {
        GameSdkCore.getInstance().onPayFailure(PluginFallback.CODE_UNPAID, "订单未支付");
    }

    @Override
    public void onFailure(int code, String msg) {
        GameSdkCore.getInstance().onPayFailure(code, msg);
    }

}
