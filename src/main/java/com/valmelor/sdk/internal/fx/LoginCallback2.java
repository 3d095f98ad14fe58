package com.valmelor.sdk.internal.fx;

import com.valmelor.sdk.bean.LoginResp;

/**
 * 插件登录结果的回调。
 */
public interface LoginCallback2 {

    /**
     * 登录成功时回调该方法。
     *
     * @param result 服务器返回的登录结果。
     */
    void onSuccess(LoginResp result);

    /**
     * 登录失败时回调该方法。
     */
    void onFailure();

}
