package com.valmelor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * SDK通用工具。
 */
public final class KYUtils {

    private KYUtils() {
    }

    /**
     * Below API 23 permissions are granted at install, so this is always true there.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * API 24+ forbids file:// Uris across apps, so the file goes through the SDK's FileProvider
     * ('<package>.KYGameSdk.FileProvider'); older versions use the file Uri.
     */
    public static Uri getFileUriCompat(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".KYGameSdk.FileProvider", file);
        }
        return Uri.fromFile(file);
    }

}
