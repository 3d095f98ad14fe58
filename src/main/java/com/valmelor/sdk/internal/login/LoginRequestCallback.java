/*
 * A Retrofit callback for the login call that sends network failures to onFailure and responses to
 * LoginHelper.handleLoginResponse.
 */
package com.valmelor.sdk.internal.login;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.LoginResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录请求的回调，将响应交给LoginHelper处理。
 */
final class LoginRequestCallback implements Callback<BaseResponse<LoginResp>> {

    final LoginCallback callback;

    LoginRequestCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<BaseResponse<LoginResp>> call, Throwable t) {
        t.printStackTrace();
        // A canceled call produces no callback either way, so the LoginCallback may never hear
        // back.
        if (!call.isCanceled()) {
            callback.onFailure();
        }
    }

    @Override
    public void onResponse(Call<BaseResponse<LoginResp>> call, Response<BaseResponse<LoginResp>> response) {
        if (!call.isCanceled()) {
            LoginHelper.handleLoginResponse(response, callback);
        }
    }

}
