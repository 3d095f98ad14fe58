/*
 * Gson fills this envelope from the JSON keys code, msg and data; ApiCallback reads code and msg
 * to build errors and passes data, typed by T, to onSuccess.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器响应的外层结构，code为0表示成功。
 */
public class BaseResponse<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
