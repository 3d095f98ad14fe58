/*
 * Robolectric tests of KYSplashActivity against the local SdkServer. They cover the permission
 * request, optional and forced app updates, the installer hand-off, network and download failures
 * with tap-to-retry, and plugin fetching before MainActivity starts. Each test configures the
 * server and launches the activity through launch or launchGranted. It then waits, with
 * idleUntil-based helpers, for a dialog by title, a started intent or a text change. Views are
 * found by walking the content view, so texts() follows layout order.
 */
package com.valmelor.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelor.jxhclocal.MainActivity;
import com.belrelor.jxhclocal.TestSupport;
import com.valmelor.sdk.stub.SdkServer;
import com.valmelor.sdk.widget.SplashProgressBar;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: the splash activity as Robolectric launches it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KYSplashActivityTest {

    /**
     * The three runtime permissions the splash requests with request code 233; granting them
     * before launch skips the request.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * MIME type the installer intent must carry for the downloaded APK.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private Application app;
    private SdkServer server;
    private KYSplashActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
    }

    @Test
    public void noUpdate_permissionsGranted_fetchesPluginsShowingNamesThenStartsGame() throws Exception {
        server.addPlugin("ui.zip", 3, "ui".getBytes(StandardCharsets.UTF_8));
        server.addPlugin("sound.zip", 1, "sound".getBytes(StandardCharsets.UTF_8));
        launch();
        // Without granted permissions, the splash requests them with code 233 and waits there for
        // the result.
        assertEquals(233, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).clearNextStartedActivities(); // the permission request
        List<String> shown = new ArrayList<>();
        // Records every text the loading TextView is given, since each plugin's message is
        // replaced by the next.
        texts().get(0).addTextChangedListener(new Recorder(shown));
        shadowOf(app).grantPermissions(PERMS);
        // All results are 0, the value of PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(233, PERMS, new int[]{0, 0, 0});
        assertGameStarted(activity);
        assertTrue(shown.toString(), shown.contains("正在加载资源模块：ui.zip"));
        assertTrue(shown.toString(), shown.contains("正在加载资源模块：sound.zip"));
        // The plugin body is stored under filesDir/plugins with its name unchanged.
        assertEquals("ui", new String(Files.readAllBytes(new File(app.getFilesDir(), "plugins/ui.zip").toPath()),
                StandardCharsets.UTF_8));

        // Second start: the kept versions are current, so nothing is fetched again.
        launch();
        assertGameStarted(activity);
        assertEquals(1, server.getRequestCount("files/plugins/ui.zip"));
        assertEquals(1, server.getRequestCount("files/plugins/sound.zip"));
    }

    @Test
    public void optionalUpdate_onMobileData_warnsThenDownloadsAndOpensInstaller() throws Exception {
        // Version 2 without force gives an optional update. The default active network is not
        // Wi-Fi, so a mobile-data warning follows acceptance.
        server.setLatestVersion(2, "1.1.0", false);
        launchGranted();
        click(dialog("版本更新"), AlertDialog.BUTTON_POSITIVE);
        AlertDialog noWifi = dialog("流量警告");
        assertEquals("WIFI未连接，是否使用移动网络下载？", shadowOf(noWifi).getMessage().toString());
        click(noWifi, AlertDialog.BUTTON_POSITIVE);
        // The install intent opens the APK through the app's FileProvider with a content URI and a
        // read grant, so the installer can read a file kept in app-specific external storage.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_MIME, install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".KYGameSdk.FileProvider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded file is found by the URI's last segment in getExternalFilesDir(null) and
        // must match the bytes the server serves at files/app.apk.
        File apk = new File(app.getExternalFilesDir(null), uri.getLastPathSegment());
        try (InputStream served = new URL(server.getBaseUrl() + "files/app.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        // After the download the bar stands at its maximum of 100, and the second text shows the
        // installing message.
        assertEquals(100, progressBar().getProgress());
        assertEquals("正在安装新版本...", texts().get(1).getText().toString());
    }

    @Test
    public void optionalUpdate_declined_loadsPluginsAndStartsGame() {
        server.setLatestVersion(2, "1.1.0", false);
        server.addPlugin("ui.zip", 1, new byte[]{1});
        launchGranted();
        // Declining an optional update goes on to plugin loading; the APK is not requested.
        click(dialog("版本更新"), AlertDialog.BUTTON_NEGATIVE);
        assertGameStarted(activity);
        assertEquals(1, server.getRequestCount("files/plugins/ui.zip"));
        assertEquals(0, server.getRequestCount("files/app.apk"));
    }

    @Test
    public void forcedUpdate_declined_endsApp() {
        server.setLatestVersion(2, "1.1.0", true);
        launchGranted();
        AlertDialog forced = dialog("版本更新");
        assertEquals("游戏有更新，若取消更新将无法进入游戏。", shadowOf(forced).getMessage().toString());
        // Declining a forced update calls System.exit(0), which is trapped here, and finishes the
        // splash.
        assertEquals(Integer.valueOf(0), TestSupport.exitStatusOf(() -> click(forced, AlertDialog.BUTTON_NEGATIVE)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkThenServerUnreachable_tapRetriesUntilGameStarts() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The default network is saved so it can be restored after the no-network check.
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launchGranted();
        assertEquals("资源加载失败，轻触屏幕重试（无网络连接）", loadingText());

        shadowOf(cm).setActiveNetworkInfo(mobile);
        server.setAvailable(false);
        // Tapping retries. The server failure gets a different message that arrives after the
        // request, hence the wait.
        tapScreen();
        TestSupport.idleUntil(() -> "资源加载失败，轻触屏幕重试。".equals(loadingText()), 5000);

        server.setAvailable(true);
        tapScreen();
        assertGameStarted(activity);
    }

    @Test
    public void downloadError_onWifi_showsTextAndTapDownloadsAgain() {
        // A connected Wi-Fi network, so no mobile-data warning is expected before the download.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.setLatestVersion(2, "1.1.0", true);
        // The APK endpoint fails, so the first download ends with the failure text in the update
        // TextView.
        server.setApkAvailable(false);
        launchGranted();
        AlertDialog update = dialog("版本更新");
        click(update, AlertDialog.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> "下载失败，轻触屏幕重试。".equals(texts().get(1).getText().toString()), 5000);
        // The same dialog object means no traffic warning dialog was shown after accepting.
        assertTrue("no Wi-Fi alert on Wi-Fi", ShadowAlertDialog.getLatestAlertDialog() == update);

        server.setApkAvailable(true);
        tapScreen();
        assertEquals(APK_MIME, nextStarted().getType());
        // Two APK requests: the failed one and the retry started by the tap.
        assertEquals(2, server.getRequestCount("files/app.apk"));
    }

    @Test
    public void noDownloadUrl_errorDialogEndsApp() {
        server.setLatestVersion(2, "1.1.0", false);
        // The version reply carries no download URL, which leads to an error dialog whose confirm
        // button exits with status 0.
        server.setDownloadUrl(false);
        launchGranted();
        AlertDialog error = dialog("错误提示");
        assertEquals(Integer.valueOf(0), TestSupport.exitStatusOf(() -> click(error, AlertDialog.BUTTON_POSITIVE)));
    }

    @Test
    public void permissionsDenied_toastThenSettingsDialogOpensAppSettings() {
        launch();
        shadowOf(app).clearNextStartedActivities(); // the permission request
        // One denied result among the three is enough for the denial toast and the settings
        // dialog.
        activity.onRequestPermissionsResult(233, PERMS, new int[]{0, PackageManager.PERMISSION_DENIED, 0});
        assertEquals("权限被拒绝！", ShadowToast.getTextOfLatestToast());
        click(dialog("权限申请"), AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        // Confirming opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The version check is not reached while permissions are missing.
        assertEquals(0, server.getRequestCount("sdk/version"));
    }

    private void launch() {
        // setup runs create, start, resume and visible; later work needs the main looper idled by
        // the helpers.
        activity = Robolectric.buildActivity(KYSplashActivity.class).setup().get();
    }

    private void launchGranted() {
        shadowOf(app).grantPermissions(PERMS);
        launch();
    }

    /**
     * Checks that the next started activity is MainActivity, that the splash finished itself, and
     * that nothing else was started after it.
     */
    private void assertGameStarted(KYSplashActivity splash) {
        Intent game = nextStarted();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Polls up to 5 seconds for the next startActivity the application recorded; each call
     * consumes one recorded intent.
     */
    private Intent nextStarted() {
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5000);
        return started[0];
    }

    /**
     * Waits until the most recent AlertDialog is showing with exactly this title, so an older
     * dialog with that title that has since been replaced does not match.
     */
    private static AlertDialog dialog(String title) {
        TestSupport.idleUntil(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        }, 5000);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks a dialog button, then idles the main looper so the work the click posted runs.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the first child of the content view, the view the retry tests tap.
     */
    private void tapScreen() {
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    private String loadingText() {
        return texts().get(0).getText().toString();
    }

    /** The loading text, then the update text. */
    private List<TextView> texts() {
        List<TextView> found = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), TextView.class, found);
        return found;
    }

    private SplashProgressBar progressBar() {
        List<SplashProgressBar> found = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), SplashProgressBar.class, found);
        return found.get(0);
    }

    /**
     * Depth-first with the root included, so matches come out in layout order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /**
     * TextWatcher that appends each text after it changes.
     */
    private static final class Recorder implements TextWatcher {
        private final List<String> shown;

        Recorder(List<String> shown) {
            this.shown = shown;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            shown.add(s.toString());
        }
    }
}
