package com.valmelor.sdk.internal.login;

import com.valmelor.sdk.bean.LoginResp;

/**
 * 用于传递登录结果的回调。
 */
@Deprecated
public interface LoginCallback {

    /**
     * 登录成功时回调该方法。
     *
     * @param result 登录结果。
     */
    void onSuccess(LoginResp result);

    /**
     * 登录失败时回调该方法。
     */
    void onFailure();

}
