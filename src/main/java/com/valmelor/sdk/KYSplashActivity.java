/*
 * Splash screen activity with no logic of its own: each lifecycle, intent, result and permission
 * callback is passed on to a KYSplashDelegate. In each override the superclass runs first and the
 * delegate second, so the platform step is complete before the delegate acts; onBackPressed is the
 * only override that skips super.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.internal.splash.SplashDelegateImpl;

/**
 * 启动界面，所有逻辑由{@link SplashDelegateImpl}完成。
 */
public class KYSplashActivity extends Activity {

    /**
     * Created in the field initializer, so each activity instance has its delegate before onCreate
     * and keeps it for its whole life.
     */
    private final KYSplashDelegate mDelegate = SplashDelegateImpl.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate receives the activity only here; later callbacks carry no activity, so the
        // delegate has to keep this reference itself.
        mDelegate.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mDelegate.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mDelegate.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The delegate decides; super is not called, so back does not simply close the splash.
     */
    @Override
    public void onBackPressed() {
        mDelegate.onBackPressed();
    }

}
