/*
 * Ends a role report: success and failure are only written to the log, at debug and error level,
 * and nothing is retried or passed back to the game.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.internal.api.ApiCallback;
import com.valmelor.sdk.internal.api.ApiError;
import com.valmelor.sdk.util.Logger;

/**
 * 角色上报的结果只写日志。
 */
final class RoleReportCallback extends ApiCallback<Object> {

    private static final String TAG = "GameSdkCore";

    @Override
    protected void onSuccess(Object data) {
        Logger.d(TAG, "角色信息上报成功");
    }

    @Override
    protected void onError(ApiError error) {
        Logger.e(TAG, "角色信息上报失败: " + error.getCode() + " " + error.getMessage());
    }

}
