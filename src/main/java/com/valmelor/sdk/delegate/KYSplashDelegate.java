/*
 * Lifecycle contract for the splash logic: KYSplashActivity calls each method from the matching
 * Activity callback and passes the activity only once, to onCreate, which comes first.
 */
package com.valmelor.sdk.delegate;

import android.app.Activity;
import android.content.Intent;

/**
 * 启动界面的代理，由启动Activity转发生命周期。
 */
public interface KYSplashDelegate {

    void onCreate(Activity activity);

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();

}
