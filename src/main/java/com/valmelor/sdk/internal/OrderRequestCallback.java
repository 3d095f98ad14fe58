/*
 * Bridges an order request to its OrderCallback: the reply's string data is passed on as the order
 * id, and any ApiError as its code and message, with -1 for a network failure.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.internal.api.ApiCallback;
import com.valmelor.sdk.internal.api.ApiError;
import com.valmelor.sdk.internal.fx.OrderCallback;

/**
 * 下单请求的结果交给OrderCallback。
 */
final class OrderRequestCallback extends ApiCallback<String> {

    final OrderCallback callback;

    OrderRequestCallback(OrderCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onSuccess(String orderId) {
        callback.onSuccess(orderId);
    }

    @Override
    protected void onError(ApiError error) {
        callback.onFailure(error.getCode(), error.getMessage());
    }

}
