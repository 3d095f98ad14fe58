/*
 * Mutable holder for one role's state, filled by the game through setters;
 * GameSdkCore.reportRoleInfo copies each field into a form map under a key equal to the field's
 * name.
 */
package com.valmelor.sdk.bean;

/**
 * 角色信息，由KYGameSdk.reportRoleInfo上报。
 */
public class RoleInfo {

    /**
     * Sent as is; fields never set keep Java defaults, 0 for the int fields and null for the
     * String fields, and are still sent.
     */
    private int behavior;
    private String gamerUid;
    private String roleId;
    private String roleName;
    /**
     * Besides the report, reportRoleInfo passes this value to StatsDispatcher.onRoleUpgraded on
     * every report, whether or not the level changed.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String union;
    private int vip;
    /**
     * Goes only into the role report; pay amounts reach statistics through
     * GameSdkCore.onPaySuccess.
     */
    private int coinNum;

    public int getBehavior() {
        return behavior;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public String getGamerUid() {
        return gamerUid;
    }

    public void setGamerUid(String gamerUid) {
        this.gamerUid = gamerUid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }
}
