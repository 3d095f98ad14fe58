// Stand-in for the ByteDance AppLog (Toutiao/Tea) SDK's init configuration: holds what
// AppLog.init logs.
package com.bytedance.applog;

public final class InitConfig {

    private final String aid;
    private final String channel;
    private String appName;
    private int uriConfig;
    private boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    @Override
    public String toString() {
        return "aid=" + aid + " channel=" + channel + " appName=" + appName
                + " uriConfig=" + uriConfig + " enablePlay=" + enablePlay;
    }
}
