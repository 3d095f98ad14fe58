/*
 * Retrofit-backed client for the SDK server: getInstance picks the base URL from the KY_API_HOST
 * setting or the built-in host and reuses the client while that URL stays the same. Each public
 * method returns an unstarted Call for one endpoint; callers enqueue it with an ApiCallback, and
 * replies arrive on the main thread.
 */
package com.valmelor.sdk.internal.api;

import android.text.TextUtils;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.MetaConfig;
import com.valmelor.sdk.internal.stats.StatsConfig;

import java.util.Map;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * SDK服务器接口。服务器地址可由meta-data KY_API_HOST设置，设置后所有请求都发往该地址。
 */
public final class ApiService {

    private static final String DEFAULT_HOST = "https://sdk.game-studio.example/";

    private static ApiService sInstance;

    /**
     * Normalised base URL ending in a slash; getInstance compares it with the current setting to
     * decide whether to rebuild.
     */
    private final String host;

    private final Api api;

    private ApiService(String host) {
        this.host = host;
        // MainThreadExecutor makes Retrofit run every enqueue callback on the main thread, so
        // ApiCallback subclasses can touch UI and SDK state there.
        this.api = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new MainThreadExecutor())
                .build()
                .create(Api.class);
    }

    /**
     * The instance is made again when the KY_API_HOST setting has changed.
     */
    public static synchronized ApiService getInstance() {
        // Read on each call, so a change takes effect at the next request.
        String host = MetaConfig.getApiHost();
        if (TextUtils.isEmpty(host)) {
            host = DEFAULT_HOST;
        } else if (!host.endsWith("/")) {
            // Retrofit requires a base URL ending in a slash, and the relative paths in Api
            // resolve under it; e.g. a setting ending in api becomes api/ and user/login is
            // appended after it.
            host = host + "/";
        }
        // A new instance replaces the old one, while Calls already made keep using the old client.
        if (sInstance == null || !sInstance.host.equals(host)) {
            sInstance = new ApiService(host);
        }
        return sInstance;
    }

    public Call<BaseResponse<LoginResp>> login(Map<String, Object> params) {
        return api.login(params);
    }

    public Call<BaseResponse<Version>> checkVersion(int versionCode, int appId, String channelId) {
        return api.checkVersion(versionCode, appId, channelId);
    }

    /**
     * With KY_API_HOST set, the url's scheme, host and port are those of the setting.
     */
    public Call<BaseResponse<StatsConfig>> getStatsConfig(String url, int appId, String channelId) {
        if (!TextUtils.isEmpty(MetaConfig.getApiHost())) {
            // The setting's port is the explicit one or, if none is given, the scheme default,
            // e.g. 80 for http; the path and query of url are kept.
            HttpUrl setting = HttpUrl.get(host);
            url = HttpUrl.get(url).newBuilder()
                    .scheme(setting.scheme())
                    .host(setting.host())
                    .port(setting.port())
                    .build()
                    .toString();
        }
        return api.getStatsConfig(url, appId, channelId);
    }

    public Call<BaseResponse<Object>> reportRole(Map<String, Object> params) {
        return api.reportRole(params);
    }

    public Call<BaseResponse<String>> createOrder(Map<String, Object> params) {
        return api.createOrder(params);
    }

    public Call<BaseResponse<Integer>> queryPayStatus(Map<String, Object> params) {
        return api.queryPayStatus(params);
    }

    interface Api {

        /**
         * Form-encoded POST; each map key becomes a form field as given.
         */
        @FormUrlEncoded
        @POST("user/login")
        Call<BaseResponse<LoginResp>> login(@FieldMap Map<String, Object> params);

        @GET("sdk/version")
        Call<BaseResponse<Version>> checkVersion(@Query("version_code") int versionCode,
                                                 @Query("app_id") int appId,
                                                 @Query("channel_id") String channelId);

        /**
         * The full URL given here replaces the base URL, which is why getStatsConfig rewrites its
         * host itself.
         */
        @GET
        Call<BaseResponse<StatsConfig>> getStatsConfig(@Url String url,
                                                       @Query("app_id") int appId,
                                                       @Query("channel_id") String channelId);

        @FormUrlEncoded
        @POST("role/report")
        Call<BaseResponse<Object>> reportRole(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("pay/order")
        Call<BaseResponse<String>> createOrder(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("pay/status")
        Call<BaseResponse<Integer>> queryPayStatus(@FieldMap Map<String, Object> params);
    }
}
