package com.valmelor.sdk.internal.floater;

/**
 * 悬浮窗控制器，由插件通过KYInnerApi.registerFloaterImpl注册。
 */
public interface KYFloater {

    /**
     * 显示或隐藏悬浮窗。
     */
    void toggle();

    /**
     * 刷新悬浮窗内容。
     */
    void update();

}
