/*
 * Determinate horizontal ProgressBar built from the platform's horizontal style attribute, with
 * its maximum set to 100 in the constructor.
 */
package com.valmelor.sdk.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 更新下载的水平进度条，进度0到100。
 */
public class SplashProgressBar extends ProgressBar {

    public SplashProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }

}
