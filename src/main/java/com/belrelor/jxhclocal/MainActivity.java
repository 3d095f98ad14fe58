/*
 * Hosts the game and wires the pieces together. onCreate sets up DownlocalSdk with the BuildConfig
 * resource, game and client hosts, the resource folder and Config.XXTEA_KEY. It then registers
 * jsface with DownlocalSdk under the name quick and links JsInterface and SdkInterface to each
 * other. Later lifecycle, intent, permission and activity-result callbacks go to SdkInterface
 * first, and most of them call DownlocalSdk.hideBar again. The back key never finishes the
 * activity directly; it is routed to the SDK's exit handling.
 */
package com.belrelor.jxhclocal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.belrelor.downlocal.DownlocalSdk;

public class MainActivity extends Activity {

    /**
     * Same object as this, kept so the anonymous dialog listeners in endGame can pass the activity
     * to hideBar.
     */
    private MainActivity mActivity = null;
    private JsInterface jsface = null;
    private SdkInterface sdkface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        
        // sdk接口类
        jsface = new JsInterface();
        sdkface = new SdkInterface();

        DownlocalSdk.hideBar(this);
        DownlocalSdk.keepLight(this);
        DownlocalSdk.setChangeWidth(false);
        DownlocalSdk.init(this, BuildConfig.RES_HOST, BuildConfig.GAME_HOST, BuildConfig.CLIENT_HOST, BuildConfig.RES_FOLDER, Config.XXTEA_KEY);
        // Registered after DownlocalSdk.init, and the web view handed to jsface below is read from
        // DownlocalSdk.getWebView after that same init.
        DownlocalSdk.addJavascriptInterface(jsface, "quick");
        DownlocalSdk.setNegectFormat("js,css,json,proto");

        // jsface.init must come before sdkface.init: SdkInterface registers its SDK receiver
        // during init, and that receiver calls into jsface.
        jsface.init(this, DownlocalSdk.getWebView(), sdkface);
        sdkface.init(this, jsface);
    }

    @Override
    protected void onRestart() {
        // In the restart, start, resume, pause, stop and destroy callbacks the SDK hook runs
        // before super, while onNewIntent and the result callbacks call super first.
        sdkface.onRestart();
        DownlocalSdk.hideBar(this);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        sdkface.onStart();
        DownlocalSdk.hideBar(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        sdkface.onResume();
        // The page hears about resume and pause through jsface; start and restart go to sdkface
        // only.
        jsface.onResume();
        DownlocalSdk.hideBar(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        sdkface.onPause();
        jsface.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdkface.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdkface.onDestroy();
        // DownlocalSdk is released after the SDK and before super.onDestroy.
        DownlocalSdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkface.onNewIntent(intent);
        DownlocalSdk.hideBar(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdkface.onConfigurationChanged(newConfig);
        DownlocalSdk.hideBar(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DownlocalSdk.hideBar(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkface.onActivityResult(requestCode, resultCode, data);
        DownlocalSdk.hideBar(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdkface.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sdkface.onRestoreInstanceState(savedInstanceState);
        DownlocalSdk.hideBar(this);
    }

    // 退出游戏按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default finish never runs; other keys return
        // false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("WTGAME", "onKeyDown: KEYCODE_BACK = " + KeyEvent.KEYCODE_BACK);
            jsface.onBackPressed();

            return true;
        } else
            return false;
    }

    // 退出确认文本框
    public void endGame() {
        // Only the positive button calls sdkExit; both the negative button and cancelling the
        // dialog just call hideBar again.
        new AlertDialog.Builder(this)
            .setTitle("退出")
            .setMessage("是否退出游戏?")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sdkface.sdkExit();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    DownlocalSdk.hideBar(mActivity);
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    DownlocalSdk.hideBar(mActivity);
                }
            }).show();
    }

}
