/*
 * Turns a pay-status reply into one of three listener calls, with request errors passed on as code
 * and message.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.internal.api.ApiCallback;
import com.valmelor.sdk.internal.api.ApiError;
import com.valmelor.sdk.internal.fx.OnPayStatusListener;

/**
 * 支付状态查询的结果：1为已支付，其余为未支付。
 */
final class PayStatusRequestCallback extends ApiCallback<Integer> {

    final OnPayStatusListener listener;

    PayStatusRequestCallback(OnPayStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSuccess(Integer status) {
        // Checking null first avoids unboxing a null; null, 0 and 2 all lead to onUnpaid.
        if (status != null && status == 1) {
            listener.onPaid();
        } else {
            listener.onUnpaid();
        }
    }

    @Override
    protected void onError(ApiError error) {
        listener.onFailure(error.getCode(), error.getMessage());
    }

}
