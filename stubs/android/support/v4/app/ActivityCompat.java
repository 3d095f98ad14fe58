// Stand-in for the Android support library's ActivityCompat (not served by Maven Central): only
// requestPermissions, which hands on to Activity.requestPermissions.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class ActivityCompat {

    protected ActivityCompat() {
    }

    /**
     * On API 23+ asks the system; below, permissions were granted at install, so their current
     * state is delivered to {@link Activity#onRequestPermissionsResult} on the main thread.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions,
            final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
            return;
        }
        final int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = activity.checkPermission(permissions[i], Process.myPid(), Process.myUid());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }
}
