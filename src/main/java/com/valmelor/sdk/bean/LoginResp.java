/*
 * Gson model of the login response: each @SerializedName maps a server key onto a field, and plain
 * getters and setters expose the fields. isNewRegister turns the integer new-user flag into a
 * boolean.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Login response
 */
public class LoginResp {

    /**
     * 用户ID
     */
    @SerializedName("userid")
    private String userId;


    @SerializedName("username")
    private String userName;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String password;

    /**
     * The server's sessionid key is stored as accessToken.
     */
    @SerializedName("sessionid")
    private String accessToken;

    /**
     * 注册标志,1或者0
     */
    @SerializedName("isnewuser")
    private int register;

    /**
     * 注册时间
     */
    @SerializedName("regdate")
    private int registerTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public int getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(int registerTime) {
        this.registerTime = registerTime;
    }

    @Override
    public String toString() {
        // password is left out of the string.
        return "LoginResp{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", register=" + register +
                ", registerTime=" + registerTime +
                '}';
    }

    /**
     * Only exactly 1 counts as new; 0, any other number, or a missing key (field default 0) gives
     * false.
     */
    public boolean isNewRegister() {
        return register == 1;
    }
}
