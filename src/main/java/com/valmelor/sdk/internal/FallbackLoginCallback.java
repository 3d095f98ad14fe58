/*
 * Turns a device login result into GameSdkCore events, building the UserInfo from the response's
 * id, name and token.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.login.LoginCallback;

/**
 * 设备登录的结果：新帐号先报注册，再报登录成功。
 */
@SuppressWarnings("deprecation")
final class FallbackLoginCallback implements LoginCallback {

    @Override
    public void onSuccess(LoginResp result) {
        GameSdkCore core = GameSdkCore.getInstance();
        // Registration is reported before login success, so statistics see the new account before
        // the logged-in event.
        if (result.isNewRegister()) {
            core.onNewRegister();
        }
        core.onLoginSuccess(new UserInfo(result.getUserId(), result.getUserName(), result.getAccessToken()));
    }

    @Override
    public void onFailure() {
        GameSdkCore.getInstance().onLoginFailure();
    }

}
