/*
 * Gson model of the update-check response: the SDK version code, name and download location, two
 * integer flags that getters expose as booleans, and a list of plugins, each with its own version,
 * file name and download path. JSON keys and field names differ in several places, so
 * @SerializedName is the only link between them.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Version for SDK update
 */

public class Version {

    @SerializedName("new_version")
    private int versionCode;

    @SerializedName("version")
    private String versionName;

    /**
     * Gson fills this from the callback key; getDownloadUrl returns it.
     */
    @SerializedName("callback")
    private String downloadUrl;

    @SerializedName("forceUpdate")
    private int forceUpdate;

    /**
     * Stays null when the key is absent, since Gson leaves missing fields at their default.
     */
    @SerializedName("plugins")
    private List<Plugin> plugins;

    /**
     * Filled from is_change_login and read through isForceXKLogin.
     */
    @SerializedName("is_change_login")
    private int forceXKLogin;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Only the value 1 gives true; 0, 2 or a missing key (default 0) give false.
     */
    public boolean isForceUpdate() {
        return forceUpdate == 1;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<Plugin> plugins) {
        this.plugins = plugins;
    }

    public boolean isForceXKLogin() {
        return forceXKLogin == 1;
    }

    public void setForceXKLogin(int forceXKLogin) {
        this.forceXKLogin = forceXKLogin;
    }

    @Override
    public String toString() {
        // plugins is not included in the string; Plugin has its own toString.
        return "Version{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", forceXKLogin=" + forceXKLogin +
                '}';
    }

    /**
     * Static nested, so Gson can create it without an enclosing Version instance.
     */
    public static class Plugin {
        /**
         * 版本号
         */
        @SerializedName("version")
        private int version;

        /**
         * 插件的名字
         */
        @SerializedName("filename")
        private String name;

        /**
         * The download address comes from the path key.
         */
        @SerializedName("path")
        private String downloadUrl;

        public int getVersion() {

            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        @Override
        public String toString() {
            return "Plugin{" +
                    "version=" + version +
                    ", name='" + name + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }
}
