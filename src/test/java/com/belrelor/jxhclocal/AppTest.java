/*
 * Robolectric tests of the application start and of MainActivity. One checks that starting the app
 * leaves logs under four SDK tags. The other drives MainActivity through setup, pause and resume,
 * and reads the shared WebView's shadow for the loaded URL, the bridge object named quick and the
 * last JavaScript evaluated. Before each test, setUp resets the local SdkServer and writes its
 * address into KY_API_HOST.
 */
package com.belrelor.jxhclocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.belrelor.downlocal.DownlocalSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The start (App) and the game screen (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void applicationInitializesTheSdkFromTheManifest() {
        // The Application's onCreate has already run when the test starts, so an empty log for any
        // of these tags means that SDK was not started.
        for (String tag : new String[]{"BaiduAction", "TurboAgent", "Tracking", "GismSDK"}) {
            assertFalse(tag + " not started", ShadowLog.getLogsForTag(tag).isEmpty());
        }
    }

    @Test
    public void gameScreenLoadsTheGameWithTheBridgeAndTellsThePageOfPauseAndResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowWebView webView = shadowOf(DownlocalSdk.getWebView());
        assertEquals(BuildConfig.GAME_HOST, webView.getLastLoadedUrl());
        assertEquals(JsInterface.class, webView.getJavascriptInterface("quick").getClass());

        // Pausing and resuming must each leave its own page hook as the last evaluated JavaScript.
        controller.pause();
        assertEquals("javascript:onPause()", webView.getLastEvaluatedJavascript());
        controller.resume();
        assertEquals("javascript:onResume()", webView.getLastEvaluatedJavascript());
    }
}
