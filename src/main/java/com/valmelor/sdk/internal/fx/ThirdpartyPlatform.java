/*
 * Names the payment platforms whose payment status can be queried.
 */
package com.valmelor.sdk.internal.fx;

/**
 * 第三方支付平台，查询支付状态时以名字发给服务器。
 */
public enum ThirdpartyPlatform {

    ALIPAY,

    WECHAT

}
