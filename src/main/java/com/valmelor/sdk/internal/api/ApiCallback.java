/*
 * Base for the reply handlers: Retrofit calls onResponse or onFailure, and this class reduces
 * either one to exactly one onSuccess or onError call per request.
 */
package com.valmelor.sdk.internal.api;

import com.valmelor.sdk.bean.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit回调：code为0时回调onSuccess，其余情况回调onError。
 */
public abstract class ApiCallback<T> implements Callback<BaseResponse<T>> {

    protected abstract void onSuccess(T data);

    protected abstract void onError(ApiError error);

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        BaseResponse<T> body = response.body();
        // HTTP status is checked before the body, so a 500 reply gives code 500 even when a body
        // came back; a 200 reply whose body has code 3 gives ApiError(3, msg).
        if (!response.isSuccessful()) {
            onError(new ApiError(response.code(), response.message()));
        } else if (body == null) {
            onError(new ApiError(response.code(), "empty body"));
        } else if (body.getCode() != 0) {
            onError(new ApiError(body.getCode(), body.getMsg()));
        } else {
            onSuccess(body.getData());
        }
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        onError(new ApiError(-1, String.valueOf(t.getMessage())));
    }
}
