package com.valmelor.sdk.internal.fx;

/**
 * 第三方支付状态查询结果的回调。
 */
public interface OnPayStatusListener {

    /**
     * 订单已支付。
     */
    void onPaid();

    /**
     * 订单未支付。
     */
    void onUnpaid();

    /**
     * 查询失败。
     *
     * @param code 错误码（网络失败为-1）。
     * @param msg  错误信息。
     */
    void onFailure(int code, String msg);

}
