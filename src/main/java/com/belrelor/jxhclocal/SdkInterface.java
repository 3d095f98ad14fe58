/*
 * Adapts KYGameSdk to the activity and the page. init stores the activity and JsInterface, then,
 * on the UI thread, registers eventReceiver and hands the activity to KYGameSdk.onCreate.
 * MainActivity forwards its lifecycle and result callbacks here, and several of these only log.
 * reportRoleData and pay turn JSON from the page into RoleInfo and PayRequest objects for the SDK.
 * eventReceiver turns SDK events into toasts and JsInterface calls back to the page.
 */
package com.belrelor.jxhclocal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;

import org.json.JSONObject;

public class SdkInterface {
    private MainActivity activity = null;
    private JsInterface jsface = null;

    public void init(MainActivity act, JsInterface js) {
        Log.d("WTGAME", "sdk init: ");
        activity = act;
        jsface = js;

        // With a null activity nothing is registered, so no SDK event ever reaches the page.
        if (activity != null) {
            // runOnUiThread runs the Runnable at once when already on the UI thread, as when
            // MainActivity.onCreate calls init, so the receiver is registered before onCreate
            // returns.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    KYGameSdk.registerSDKEventReceiver(eventReceiver);
                    KYGameSdk.onCreate(activity);
                }
            });
        } else {
            Log.d("WTGAME", "is no activity");
        }
    }

    // 弹出提示
    public void showTips(String info) {
        // Uses the activity stored by init as the toast context.
        Toast toast = Toast.makeText(activity, info, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    // 活动周期及初始化------------------------------------------------------
    public void onRestart() {
        Log.d("WTGAME", "sdk onRestart: ");
        KYGameSdk.onRestart();
    }

    public void onStart() {
        Log.d("WTGAME", "sdk onStart: ");
    }

    public void onResume() {
        Log.d("WTGAME", "sdk onResume: ");
        KYGameSdk.onResume();
    }

    public void onPause() {
        Log.d("WTGAME", "sdk onPause: ");
        KYGameSdk.onPause();
    }

    public void onStop() {
        Log.d("WTGAME", "sdk onStop: ");
        KYGameSdk.onStop();
    }

    public void onDestroy() {
        Log.d("WTGAME", "onDestroy: ");
        KYGameSdk.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        Log.d("WTGAME", "sdk onNewIntent: ");
        KYGameSdk.onNewIntent(intent);
    }

    /**
     * Only logs; KYGameSdk is not told about configuration changes, nor about the saved or
     * restored state below.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("WTGAME", "sdk onConfigurationChanged: ");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("WTGAME", "sdk onRequestPermissionsResult: ");
        KYGameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("WTGAME", "sdk onActivityResult: ");
        KYGameSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d("WTGAME", "sdk onSaveInstanceState: ");
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("WTGAME", "sdk onRestoreInstanceState: ");
    }

    //---------------------------------------------------------------------

    //KYSDK接口----------------------------------------------------------
    public void sdkExit() {
        // The back-key path and the page's exit() make this same KYGameSdk.handleExitGame call.
        KYGameSdk.handleExitGame();
    }
    // 上报角色数据
    public void reportRoleData(String roleInfo) {
        Log.d("WTGAME", "sdk setRoleInfo: ");
        try {
            // Expects e.g.
            // {"behavior":1,"gamerUid":"u1","roleId":"r1","roleName":"Hero","roleLevel":10,"serverId":"s1","serverName":"S1","union":"U","vip":0,"coinNum":0};
            // getInt also accepts "10" as a string, but any missing key throws and the report is
            // dropped.
            JSONObject sdkobj = new JSONObject(roleInfo);
            RoleInfo role     = new RoleInfo();

            role.setBehavior(sdkobj.getInt("behavior"));
            role.setGamerUid(sdkobj.getString("gamerUid"));
            role.setRoleId(sdkobj.getString("roleId"));
            role.setRoleName(sdkobj.getString("roleName"));
            role.setRoleLevel(sdkobj.getInt("roleLevel"));
            role.setServerId(sdkobj.getString("serverId"));
            role.setServerName(sdkobj.getString("serverName"));
            role.setUnion(sdkobj.getString("union"));
            role.setVip(sdkobj.getInt("vip"));
            role.setCoinNum(sdkobj.getInt("coinNum"));

            KYGameSdk.reportRoleInfo(role);
        } catch (Exception e) {
            // Failures only print a stack trace; unlike pay, the page is not notified.
            e.printStackTrace();
        }
    }

    public void pay(String payInfo) {
        try {
            Log.d("WTGAME", "sdk pay: ");
            // 传递参数
            JSONObject sdkobj = new JSONObject(payInfo);
            PayRequest pay = new PayRequest();
            pay.setPrice(sdkobj.getInt("price"));
            pay.setProductId(sdkobj.getString("productId"));
            pay.setProductName(sdkobj.getString("productName"));
            pay.setProductDesc(sdkobj.getString("productDesc"));
            pay.setOrderId(sdkobj.getString("orderId"));
            pay.setRoleId(sdkobj.getString("roleId"));
            pay.setRoleName(sdkobj.getString("roleName"));
            pay.setRoleLevel(sdkobj.getInt("roleLevel"));
            pay.setServerId(sdkobj.getString("serverId"));
            pay.setServerName(sdkobj.getString("serverName"));
            pay.setBuyNum(sdkobj.getInt("buyNum"));
            pay.setCoinNum(sdkobj.getInt("coinNum"));
            pay.setExtension(sdkobj.getString("extension"));

            // 上传订单相关信息
            KYGameSdk.pay(pay);
        } catch (Exception e) {
            // Any exception reaches here, including one thrown by KYGameSdk.pay; the page then
            // gets the same fixed failure text as for an SDK failure.
            e.printStackTrace();
            jsface.onPayFailed("支付失败");
        }
    }

    //----------------------------------------------------------

    //KYSDK监听接口--------------------------------------------------------
    String TAG = "DemoActivity";
    /**
     * Field initializer, so eventReceiver already exists when init registers it. Each event passes
     * fixed text to jsface, which moves the script call to the UI thread itself.
     */
    KYSDKEventReceiver eventReceiver = new KYSDKEventReceiver() {
        // 登录成功回调
        @Override
        public void onLoginSuccess(UserInfo user) {
            Log.d(TAG, "onLoginSuccess: ");
            // The receiver is registered only in init, after activity is set, so the toast context
            // is in place.
            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
            String userID = user.getUserId();
            String token  = user.getAccessToken();

            // The SDK user id and access token reach the page as userid and sessionid.
            jsface.onLoginSuccess(userID, token);
        }

        // 登录失败回调；
        @Override
        public void onLoginFailure() {
            Log.d(TAG, "onLoginFailure: ");
            Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
            
            jsface.onLoginFailed("登录失败");
        }

        // 退出登录；
        @Override
        public void onLogout() {
            Log.d(TAG, "onLogout: ");
            Toast.makeText(activity, "退出登录", Toast.LENGTH_SHORT).show();
        
            // 0 becomes the show argument of the page's onLogout.
            jsface.onLogout(0);
        }

        // 支付失败；
        @Override
        public void onPayFailure(int code, String msg) {
            Log.d(TAG, "onPayFailure: 支付失败");
            // code and msg are dropped; the page only ever gets the fixed text.
            jsface.onPayFailed("支付失败");
        }

        // 支付成功；
        @Override
        public void onPaySuccess() {
            Log.d(TAG, "onPaySuccess: 支付成功");
            jsface.onPaySuccess("支付成功");
        }

        // 退出游戏；
        @Override
        public void onExitGame() {
            Log.d(TAG, "onExitGame: 退出游戏");
            
            // System.exit ends the process at once, so the activity's onPause, onStop and
            // onDestroy forwarding does not run.
            System.exit(0);
        }
    };
    //-------------------------------------------------------------------

}
