// Stand-in for the UC Gism SDK's configuration: holds what GismSDK.init logs.
package com.gism.sdk;

import android.app.Application;

public final class GismConfig {

    private final String appId;
    private final String appName;
    private final String appChannel;

    private GismConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        appChannel = builder.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    @Override
    public String toString() {
        return "appID=" + appId + " appName=" + appName + " appChannel=" + appChannel;
    }

    public static final class Builder {

        private String appId;
        private String appName;
        private String appChannel;

        private Builder() {
        }

        public Builder appID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
