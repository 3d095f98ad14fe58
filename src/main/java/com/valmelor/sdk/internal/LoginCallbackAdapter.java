/*
 * Forwards each LoginCallback result unchanged to the wrapped LoginCallback2, passing the
 * LoginResp on success, so GameSdkCore.fxLogin can reuse LoginHelper without raising SDK events or
 * storing a user.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.login.LoginCallback;

/**
 * 把LoginHelper的结果交给插件的LoginCallback2。
 */
@SuppressWarnings("deprecation")
final class LoginCallbackAdapter implements LoginCallback {

    final LoginCallback2 callback;

    LoginCallbackAdapter(LoginCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(LoginResp result) {
        callback.onSuccess(result);
    }

    @Override
    public void onFailure() {
        callback.onFailure();
    }

}
