/*
 * Reads values from the application's manifest meta-data and turns missing entries and lookup
 * failures into 0 or null.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取Application的meta-data。
 */
public final class MetaUtils {

    private MetaUtils() {
    }

    /**
     * Returns null when the package has no meta-data bundle or the package lookup fails.
     */
    private static Object get(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A missing or non-numeric value gives 0.
     */
    public static int getInt(Context context, String key) {
        Object value = get(context, key);
        // A numeric meta-data value arrives as a Number, so a Float 3.7 gives 3 through intValue.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // The text is trimmed first, so " 42 " gives 42.
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A missing value gives null; a number is given as its text.
     */
    public static String getString(Context context, String key) {
        Object value = get(context, key);
        return value == null ? null : value.toString();
    }
}
