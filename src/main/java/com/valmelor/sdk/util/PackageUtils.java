/*
 * Reads this app's package name, its display label and a digest of its signing certificate from
 * the package manager.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用包信息。
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    /**
     * MD5 of the first signing certificate as lower-case hex, or null when the app has none.
     */
    @SuppressWarnings("deprecation")
    public static String getApplicationSignature(Context context) {
        try {
            // GET_SIGNATURES is the older flag, hence the deprecation suppression.
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first certificate is hashed; MD5 gives 16 bytes, so the result is 32 hex
            // characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints negative bytes as unsigned, e.g.
                // 0x0a as "0a" and -1 as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        // The label may come from resources; String.valueOf turns the CharSequence into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
