/*
 * Adds the app id, device identifiers, package name and signature to the caller's login map, then
 * enqueues the ApiService login call. It maps the reply to one LoginCallback outcome, with
 * LoginRequestCallback passing each response to handleLoginResponse.
 */
package com.valmelor.sdk.internal.login;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.internal.AppContextHolder;
import com.valmelor.sdk.internal.MetaConfig;
import com.valmelor.sdk.internal.api.ApiService;
import com.valmelor.sdk.util.DeviceUtils;
import com.valmelor.sdk.util.PackageUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录请求的助手类。
 */
@Deprecated
public final class LoginHelper {

    private LoginHelper() {
        throw new IllegalStateException("Not instantiation");
    }

    /**
     * 向服务发送登录请求。
     *
     * @param params   登录请求参数。
     * @param callback 传递登录结果的回调。
     */
    public static void requestLogin(Map<String, Object> params, LoginCallback callback) {
        Context context = AppContextHolder.getContext();
        // The caller's map is written to directly, so it must be mutable, and any entries already
        // under these keys are overwritten.
        params.put("isid", MetaConfig.getFxAppId());
        params.put("device", DeviceUtils.getIMEI(context));
        final String packageName = PackageUtils.getApplicationId(context);
        // The package and signature are added only when their lookups return non-null, so the
        // request may go out without them.
        if (packageName != null) {
            params.put("package", packageName);
        }
        final String md5value = PackageUtils.getApplicationSignature(context);
        if (md5value != null) {
            params.put("md5value", md5value);
        }
        params.put("imei", DeviceUtils.getIMEI(context));
        params.put("android_id", DeviceUtils.getAndroidId(context));
        // The oaid entry is sent only on API 29 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            params.put("oaid", DeviceUtils.getOAID());
        }
        Call<BaseResponse<LoginResp>> request = ApiService.getInstance().login(params);
        // enqueue is asynchronous, so requestLogin returns before any callback method runs.
        request.enqueue(new LoginRequestCallback(callback));
    }

    /**
     * The checks run in order. A non-2xx status or a null body gives onFailure. Code 1037 gives a
     * toast and a delayed task but no callback at all. Any other non-zero code gives onFailure,
     * and only 0 reaches onSuccess. For example, HTTP 200 with code 5 ends in onFailure.
     */
    static void handleLoginResponse(Response<BaseResponse<LoginResp>> response, LoginCallback callback) {
        if (!response.isSuccessful()) {
            callback.onFailure();
            return;
        }
        BaseResponse<LoginResp> baseResponse = response.body();
        if (baseResponse == null) {
            callback.onFailure();
            return;
        }
        // 非法渠道
        if (baseResponse.getCode() == 1037) {
            Toast.makeText(AppContextHolder.getContext(), "非法渠道", Toast.LENGTH_SHORT).show();
            // The no-argument Handler binds to the calling thread's Looper, so this branch needs a
            // thread that has one.
            new Handler().postDelayed(new IllegalChannelTask(), 500);
            return;
        }
        if (baseResponse.getCode() != 0) {
            callback.onFailure();
            return;
        }
        callback.onSuccess(baseResponse.getData());
    }

}
