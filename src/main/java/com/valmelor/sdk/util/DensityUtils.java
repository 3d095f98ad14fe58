package com.valmelor.sdk.util;

import android.content.res.Resources;

/**
 * 尺寸换算。
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to px with the system's display density, rounded, e.g. 6dp at density 2.0 is 12px.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

}
