/*
 * Immutable login result with all three fields set once in the constructor; FallbackLoginCallback
 * builds it from a LoginResp, GameSdkCore keeps it as the logged user and sends userId as the
 * userid form field.
 */
package com.valmelor.sdk.bean;

/**
 * 登录成功的用户。
 */
public class UserInfo {

    private final String userId;

    private final String userName;

    private final String accessToken;

    public UserInfo(String userId, String userName, String accessToken) {
        this.userId = userId;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
