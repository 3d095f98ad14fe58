/*
 * ImageView subclass for the splash image; it adds nothing beyond passing the Context to
 * ImageView.
 */
package com.valmelor.sdk.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 启动图。
 */
public class SplashImageView extends ImageView {

    public SplashImageView(Context context) {
        super(context);
    }

}
