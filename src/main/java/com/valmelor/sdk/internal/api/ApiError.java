/*
 * Immutable code and message pair that ApiCallback builds and the request callbacks pass on to
 * their listeners unchanged.
 */
package com.valmelor.sdk.internal.api;

/**
 * 请求失败的原因：网络失败为-1，HTTP错误为状态码，否则为服务器返回的code。
 */
public class ApiError {

    private final int code;

    private final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
