/*
 * Holds the SDK version as public compile-time constants, with two getters that return the code
 * and the name.
 */
package com.valmelor.sdk;

/**
 * 定义SDK当前版本信息
 */
@SuppressWarnings("unused")
public final class KYSDKVersion {

    /**
     * 禁止实例化
     */
    private KYSDKVersion() {

    }

    /**
     * SDK版本编号
     */
    public static final int SDK_VERSION_CODE = 643;

    /**
     * SDK版本名称
     */
    public static final String SDK_VERSION = "6.4.3";

    /**
     * SDK更新日期
     */
    public static final String SDK_UPDATE_DATE = "2020.3.5";

    /**
     * 获取SDK版本编号
     * @return SDK版本编号
     */
    public static int getSDKVersionCode() {
        // Callers that read the constant directly get its value inlined at compile time; calling
        // this getter reads it at run time instead.
        return SDK_VERSION_CODE;
    }

    /**
     * 获取SDK版本名称
     * @return SDK版本名称
     */
    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
