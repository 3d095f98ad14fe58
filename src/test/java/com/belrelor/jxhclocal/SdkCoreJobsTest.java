/*
 * Tests of the game page's jobs end to end. A test calls the JsInterface bridge as the page would,
 * the SDK talks to the local SdkServer, and the result is read back from the last JavaScript
 * evaluated on the WebView, from the server's records or from log tags. setUp resets the server
 * and sets its GDT config before building MainActivity, then takes the shared WebView and its
 * bridge. Replies arrive through the main looper, so the tests wait with idleUntil-based polling
 * instead of asserting at once, except where a call must answer synchronously.
 */
package com.belrelor.jxhclocal;

import static com.belrelor.jxhclocal.TestSupport.exitStatusOf;
import static com.belrelor.jxhclocal.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.belrelor.downlocal.DownlocalSdk;
import com.belrelor.downlocal.WebView;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.stub.SdkServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game page's jobs through the SDK core: page call -> SDK -> server stand-in -> page. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreJobsTest {

    private SdkServer server;
    private MainActivity activity;
    private WebView webView;
    /**
     * The bridge object MainActivity registered on the WebView under the name quick; the tests
     * call its methods the way the page would.
     */
    private JsInterface quick;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // GDT counts only payments dated today (set before the activity loads the stats config).
        server.setGdtConfig(1, -1, 1, 1, 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = DownlocalSdk.getWebView();
        quick = (JsInterface) shadowOf(webView).getJavascriptInterface("quick");
    }

    /**
     * Returns an empty string instead of null before any JavaScript has been evaluated, so the
     * startsWith and equals checks don't throw.
     */
    private String js() {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    /**
     * Idles the main looper every few milliseconds until the last evaluated JavaScript starts with
     * prefix, failing after 5 seconds, so server replies can reach the page.
     */
    private void awaitJs(String prefix) {
        idleUntil(() -> js().startsWith(prefix), 5000);
    }

    /**
     * Message texts logged under tag, in log order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void loginGivesPageTheServersAccountAndRegistersOnlyTheFirstTime() throws Exception {
        quick.login();
        awaitJs("javascript:onLoginSuccess(");
        // Strips the call wrapper. The argument is a quoted JavaScript string, so
        // JSONTokener.nextValue yields the inner text, which is then parsed as a JSON object.
        String arg = js().substring("javascript:onLoginSuccess(".length(), js().length() - 1);
        JSONObject page = new JSONObject((String) new JSONTokener(arg).nextValue());
        assertEquals("100001", page.getString("userid"));
        // sessionid must be the logged user's access token, a 32-character lowercase hex string.
        assertEquals(KYGameSdk.getLoggedUser().getAccessToken(), page.getString("sessionid"));
        assertTrue(page.getString("sessionid").matches("[0-9a-f]{32}"));
        assertTrue(logs("BaiduAction").contains("logAction REGISTER"));

        // The same device again: the account is found, no second registration.
        String firstPage = js();
        // switchAccount logs in again. Waiting until the last JavaScript differs from the first
        // success call shows that a new result arrived.
        quick.switchAccount();
        idleUntil(() -> !js().equals(firstPage), 5000);
        assertTrue(js().contains("100001"));
        assertEquals(1, logs("BaiduAction").stream().filter("logAction REGISTER"::equals).count());
    }

    @Test
    public void loginFailuresReachPageOrEndTheApp() {
        // With the server refusing requests, the page gets the failure callback with the
        // login-failed text.
        server.setAvailable(false);
        quick.login();
        awaitJs("javascript:onLoginFailed('登录失败')");

        server.setAvailable(true);
        // 1 is not the FX_APP_ID the server was built with (TestSupport uses 20053), so the login
        // is rejected with a toast instead of a page callback.
        TestSupport.metaData().putInt("FX_APP_ID", 1);
        quick.login();
        idleUntil(() -> "非法渠道".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The app ends after a delay. Right after the toast nothing is finishing; within 500 ms of
        // looper time System.exit(0) is trapped and the activity is finishing.
        assertFalse(activity.isFinishing());
        Integer status = exitStatusOf(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)));
        assertEquals(Integer.valueOf(0), status);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutTellsPageAndClearsTheUser() {
        quick.login();
        awaitJs("javascript:onLoginSuccess(");
        assertTrue(KYGameSdk.isLogged());
        quick.logout();
        // Checked with no idling, so logout must call onLogout(0) and clear the logged user within
        // the same call.
        assertEquals("javascript:onLogout(0)", js());
        assertFalse(KYGameSdk.isLogged());
    }

    @Test
    public void roleReportReachesServerUnlessAKeyIsMissing() throws Exception {
        JSONObject role = new JSONObject().put("behavior", 2).put("gamerUid", "g7").put("roleId", "r7")
                .put("roleName", "关羽").put("roleLevel", 12).put("serverId", "s1").put("serverName", "一区")
                .put("union", "蜀").put("vip", 3).put("coinNum", 88);
        // The copy without union is sent first and must be dropped, leaving the full report as the
        // single role/report request.
        JSONObject partial = new JSONObject(role.toString());
        partial.remove("union");
        quick.reportRoleData(partial.toString());
        quick.reportRoleData(role.toString());
        idleUntil(() -> server.getReportedRoles().size() == 1, 5000);
        // Gives a late request from the partial report time to arrive before the count is checked.
        Thread.sleep(100);
        assertEquals(1, server.getRequestCount("role/report"));
        Map<String, String> sent = server.getReportedRoles().get(0);
        for (String key : new String[]{"behavior", "gamerUid", "roleId", "roleName", "roleLevel",
                "serverId", "serverName", "union", "vip", "coinNum"}) {
            // Values are compared as text, so a number such as roleLevel 12 must arrive as the
            // string 12.
            assertEquals(key, role.get(key).toString(), sent.get(key));
        }
    }

    /**
     * Builds a pay request the way the page sends it, with the given order id and price and fixed
     * product and role fields.
     */
    private static String payJson(String orderId, int price) throws Exception {
        return new JSONObject().put("price", price).put("productId", "p60").put("productName", "60元宝")
                .put("productDesc", "元宝").put("orderId", orderId).put("roleId", "r7").put("roleName", "关羽")
                .put("roleLevel", 12).put("serverId", "s1").put("serverName", "一区").put("buyNum", 1)
                .put("coinNum", 60).put("extension", "x").toString();
    }

    @Test
    public void payUnpaidPaidAndRejected() throws Exception {
        // GDT reports only payments dated today: the SDK must hand the pay time in seconds.
        idleUntil(() -> logs("GDTAction").stream().anyMatch(m -> m.startsWith("init ")), 5000);

        // cp-1 was never marked paid on the server, so the order is recorded with price 6 and the
        // page is told of a failure.
        quick.pay(payJson("cp-1", 6));
        awaitJs("javascript:onPayFailed('支付失败')");
        assertEquals("6", server.getOrders().values().iterator().next().get("price"));

        // Marking cp-2 paid before paying makes the server answer paid, so the page gets success
        // and GDT logs a purchase of value 6.
        server.markPaid("cp-2");
        quick.pay(payJson("cp-2", 6));
        awaitJs("javascript:onPaySuccess('支付成功')");
        assertTrue(logs("GDTAction").contains("logAction PURCHASE {\"value\":6}"));

        JSONObject missingKey = new JSONObject(payJson("cp-4", 6));
        missingKey.remove("extension");
        quick.pay(missingKey.toString());
        // No wait here: a request missing extension is refused before any server call.
        assertEquals("javascript:onPayFailed('支付失败')", js());

        // A zero price is refused inside the SDK, which logs the reason under GameSdkCore.
        quick.pay(payJson("cp-3", 0));
        assertEquals("javascript:onPayFailed('支付失败')", js());
        assertTrue(logs("GameSdkCore").stream().anyMatch(m -> m.contains("price must > 0.")));
        Thread.sleep(100);
        // Only cp-1 and cp-2 reached the server; the two refused requests created no orders. The
        // short sleep lets any stray request arrive before the count.
        assertEquals(2, server.getOrders().size());
    }

    @Test
    public void exitAsksFirstCancelStaysConfirmEnds() {
        // The back key opens the exit confirmation dialog instead of leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked.isShowing());
        // Cancelling dismisses the dialog and leaves the activity running, without GismSDK's exit
        // hook.
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(asked.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(logs("GismSDK").contains("onExitApp"));

        // The page's exit asks again with a new dialog. Confirming ends with status 0, and
        // onExitApp must be logged before that, because the trapped exit stops the click handler.
        quick.exit();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(asked, again);
        Integer status = exitStatusOf(() -> {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals(Integer.valueOf(0), status);
        assertTrue(logs("GismSDK").contains("onExitApp"));
    }
}
