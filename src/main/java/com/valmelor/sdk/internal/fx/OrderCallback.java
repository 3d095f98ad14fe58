package com.valmelor.sdk.internal.fx;

/**
 * 服务器下单结果的回调。
 */
public interface OrderCallback {

    /**
     * 下单成功。
     *
     * @param orderId 服务器生成的订单号。
     */
    void onSuccess(String orderId);

    /**
     * 下单失败。
     *
     * @param code 错误码（网络失败为-1）。
     * @param msg  错误信息。
     */
    void onFailure(int code, String msg);

}
