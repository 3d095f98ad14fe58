/*
 * Tests of the rules under the SDK's jobs, each driving one piece directly instead of through the
 * game page. They cover main-thread checks on the public API, plugin login with and without
 * credentials, stats config caching, GDT and Tea purchase filtering, the channel read from the
 * APK's tail, IMEI validation and PayRequest conversion. Tests that need the server call
 * TestSupport.server() first, which resets it and points KY_API_HOST at it. Results are read from
 * callbacks, request counts and log tags.
 */
package com.valmelor.sdk;

import static com.belrelor.jxhclocal.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;

import com.belrelor.jxhclocal.TestSupport;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.stats.KYEventStats;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.internal.stats.StatsConfig;
import com.valmelor.sdk.internal.stats.StatsConfigManager;
import com.valmelor.sdk.stats.gdt.GDTStatsImpl;
import com.valmelor.sdk.stats.tea.TeaStatsImpl;
import com.valmelor.sdk.stub.SdkServer;
import com.valmelor.sdk.util.ChannelUtil;
import com.valmelor.sdk.util.ImeiChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules the SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreRulesTest {

    /**
     * Messages under tag that start with prefix, in log order.
     */
    private static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix))
                .collect(Collectors.toList());
    }

    @Test
    public void gameApiCallsOffTheMainThreadThrow() throws Exception {
        // Each game-facing call, with an empty request where one is needed; each must throw when
        // run off the main thread.
        List<Runnable> calls = Arrays.asList(KYGameSdk::login, KYGameSdk::logout,
                () -> KYGameSdk.pay(new PayRequest()), KYGameSdk::handleExitGame,
                () -> KYGameSdk.reportRoleInfo(new RoleInfo()), KYGameSdk::onExit);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            for (Runnable call : calls) {
                try {
                    // get rethrows the call's exception wrapped in ExecutionException. A call that
                    // returns normally reaches fail, whose AssertionError is not caught here.
                    worker.submit(call).get();
                    fail("no exception off the main thread");
                } catch (ExecutionException e) {
                    assertTrue(e.getCause() instanceof IllegalStateException);
                }
            }
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void pluginLoginSendsTheCallersArguments() {
        TestSupport.server();
        List<LoginResp> logged = new ArrayList<>();
        int[] failures = {0};
        LoginCallback2 callback = new LoginCallback2() {
            @Override
            public void onSuccess(LoginResp result) {
                logged.add(result);
            }

            @Override
            public void onFailure() {
                failures[0]++;
            }
        };
        // With no arguments a new account is registered, and its user name and password come back
        // in the result.
        KYInnerApi.getInstance().fxLogin(null, callback);
        idleUntil(() -> logged.size() == 1, 5000);
        assertTrue(logged.get(0).isNewRegister());

        Map<String, Object> args = new HashMap<>();
        args.put("username", logged.get(0).getUserName());
        // A wrong password for that account must reach onFailure.
        args.put("password", logged.get(0).getPassword() + "x");
        KYInnerApi.getInstance().fxLogin(args, callback);
        idleUntil(() -> failures[0] == 1, 5000);
        args.put("password", logged.get(0).getPassword());
        KYInnerApi.getInstance().fxLogin(args, callback);
        idleUntil(() -> logged.size() == 2, 5000);
        // The right password logs into the same user id without a new registration.
        assertEquals(logged.get(0).getUserId(), logged.get(1).getUserId());
        assertFalse(logged.get(1).isNewRegister());
    }

    @Test
    public void statsConfigIsAskedOnceThenCachedButFailuresAreNot() {
        SdkServer server = TestSupport.server();
        // The second value, 3, is read back below as the payment limit, and the fourth, 0, as the
        // payment money.
        server.setGdtConfig(1, 3, 1, 0, 1);
        Context app = RuntimeEnvironment.getApplication();
        List<StatsConfig> loaded = new ArrayList<>();
        int[] failures = {0};
        StatsConfigManager.LoadCallback callback = new StatsConfigManager.LoadCallback() {
            @Override
            public void onSucceed(StatsConfig config) {
                loaded.add(config);
            }

            @Override
            public void onFailed() {
                failures[0]++;
            }
        };
        // Server down, then a reply missing the toutiao section: both loads must end in onFailed.
        server.setAvailable(false);
        StatsConfigManager.loadConfig(app, callback);
        idleUntil(() -> failures[0] == 1, 5000);
        server.setAvailable(true);
        server.omitStatsSection("toutiao");
        StatsConfigManager.loadConfig(app, callback);
        idleUntil(() -> failures[0] == 2, 5000);
        server.omitStatsSection(null);
        // A complete reply succeeds.
        StatsConfigManager.loadConfig(app, callback);
        idleUntil(() -> loaded.size() == 1, 5000);
        // This load is checked without idling, so it must answer at once; a request count of 3
        // shows it sent nothing to the server.
        StatsConfigManager.loadConfig(app, callback);
        assertEquals(2, loaded.size());
        assertEquals(3, server.getRequestCount("game/report_config"));
        StatsConfig.GDTConfig cached = loaded.get(1).getGdtConfig();
        assertEquals(3, cached.getPaymentLimit());
        assertEquals(1, cached.getRegistration());
        assertEquals(0, cached.getPaymentMoney());
    }

    @Test
    public void gdtAndTeaReportTodaysPaymentsUpToTheLimit() {
        SdkServer server = TestSupport.server();
        // GDT payment limit 2. Tea gets its own values, and a single Tea purchase is expected.
        server.setGdtConfig(1, 2, 1, 1, 1);
        server.setTeaConfig(1, 1, 1, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        GDTStatsImpl gdt = new GDTStatsImpl();
        TeaStatsImpl tea = new TeaStatsImpl();
        gdt.onMainActivityCreate(activity);
        // Waits for each implementation's init log before any payment is sent.
        idleUntil(() -> !logs("GDTAction", "init ").isEmpty(), 5000);
        tea.onMainActivityCreate(activity);
        idleUntil(() -> !logs("AppLog", "init ").isEmpty(), 5000);

        // Pay time is in seconds since the epoch; now - 2 * 86400 is two days earlier.
        int now = (int) (System.currentTimeMillis() / 1000);
        for (KYEventStats stats : Arrays.<KYEventStats>asList(gdt, tea)) {
            // The same five payments for both: one dated two days back, one of 0, then 5, 6 and 7
            // today.
            stats.onPayed(5, now - 2 * 86400, PaymentChannel.VALMELOR);
            stats.onPayed(0, now, PaymentChannel.VALMELOR);
            stats.onPayed(5, now, PaymentChannel.VALMELOR);
            stats.onPayed(6, now, PaymentChannel.VALMELOR);
            stats.onPayed(7, now, PaymentChannel.VALMELOR);
        }
        // GDT skips the old payment and the zero, logs 5 and 6, and leaves out 7 as past the limit
        // of 2.
        assertEquals(Arrays.asList("logAction PURCHASE {\"value\":5}", "logAction PURCHASE {\"value\":6}"),
                logs("GDTAction", "logAction PURCHASE"));
        List<String> teaPurchases = logs("AppLog", "onEventPurchase");
        assertEquals(1, teaPurchases.size());
        // Tea logs just the first of today's positive payments, 5.
        assertTrue(teaPurchases.get(0).endsWith("currencyAmount=5"));
    }

    /**
     * Writes the bytes to a temp file, points publicSourceDir at it and resets sCacheChannel to
     * null, then reads the channel with 1 as the default.
     */
    private static String channelOf(Context app, byte[] apkBytes) throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(apkBytes);
        }
        app.getApplicationInfo().publicSourceDir = apk.getPath();
        Field cache = ChannelUtil.class.getDeclaredField("sCacheChannel");
        cache.setAccessible(true);
        cache.set(null, null);
        return ChannelUtil.getChannel(app, "1");
    }

    @Test
    public void channelComesFromTheApkTrailerElseTheDefault() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] channel = "ch_777".getBytes(StandardCharsets.UTF_8);
        // 77 bytes: 64 zero bytes, the 6-byte name, two bytes of which the first holds the length
        // 6 and the second stays 0, then the 5-byte !ZXK! marker at the end.
        byte[] apk = new byte[64 + channel.length + 2 + 5];
        System.arraycopy(channel, 0, apk, 64, channel.length);
        apk[64 + channel.length] = (byte) channel.length;
        System.arraycopy("!ZXK!".getBytes(StandardCharsets.US_ASCII), 0, apk, apk.length - 5, 5);
        assertEquals("ch_777", channelOf(app, apk));
        // 64 zero bytes without the marker give the default passed to getChannel.
        assertEquals("1", channelOf(app, new byte[64]));
    }

    @Test
    public void imeiNeedsFifteenDigitsAndALuhnCheckDigit() {
        // One valid sample and three single-change variants (last digit changed, one digit short,
        // a letter at the end); null is refused too.
        assertTrue(ImeiChecker.isValid("490154203237518"));
        for (String bad : new String[]{"490154203237517", "49015420323751", "49015420323751a", null}) {
            assertFalse(bad, ImeiChecker.isValid(bad));
        }
    }

    @Test
    public void payRequestSurvivesJsonAndParcel() throws Exception {
        PayRequest request = new PayRequest();
        request.setProductId("p60");
        request.setProductName("60元宝");
        request.setProductDesc("元宝");
        request.setPrice(6);
        request.setOrderId("cp-1");
        request.setBuyNum(2);
        request.setCoinNum(60);
        request.setServerId("s1");
        request.setServerName("一区");
        request.setRoleId("r7");
        request.setRoleName("关羽");
        request.setRoleLevel(12);
        request.setVip(3);
        request.setPayNotifyUrl("http://cp.example/notify");
        request.setExtension("x");
        String json = PayRequest.toJson(request);
        // serverId is written under the JSON key serverID.
        assertEquals("s1", new JSONObject(json).getString("serverID"));
        // Converting to JSON, back to an object and to JSON again gives the same text.
        assertEquals(json, PayRequest.toJson(PayRequest.fromJson(json)));

        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewinds to the start before reading back what writeToParcel wrote.
        parcel.setDataPosition(0);
        assertEquals(json, PayRequest.toJson(PayRequest.CREATOR.createFromParcel(parcel)));
        parcel.recycle();

        request.setProductName(null);
        // Without productName, fromJson returns null.
        assertNull(PayRequest.fromJson(PayRequest.toJson(request)));
    }
}
