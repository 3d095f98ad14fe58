/*
 * Manual runner that launches the app from its launcher intent under Robolectric. It prints each
 * activity started, the texts it shows and, once MainActivity is up, the loaded game URL and the
 * quick bridge. run adds two plugins to the local SdkServer and grants the three runtime
 * permissions. It then follows splash activities, waiting for each to start the next, until
 * MainActivity is reached. watchTexts walks the view tree before the activity starts, so text set
 * later is printed through its listeners.
 */
package com.belrelor.jxhclocal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelor.downlocal.DownlocalSdk;
import com.valmelor.sdk.stub.SdkServer;

import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): runs the app from its launcher as a phone would, with the SDK server
 * stand-in on 127.0.0.1. Not part of the test run; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkServer server = TestSupport.server();
        // Two plugins on the server, so the splash has files to fetch on the way to the game.
        server.addPlugin("game-core.jar", 1, "core".getBytes(StandardCharsets.UTF_8));
        server.addPlugin("game-ui.jar", 1, "ui".getBytes(StandardCharsets.UTF_8));
        System.out.println("SDK server stand-in: " + server.getBaseUrl() + " (KY_API_HOST)");
        // Granting these up front lets the splash go past its permission request without a result
        // callback.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        // Starts from the launcher intent, as a phone would; if the package has no launcher
        // activity, the intent is null and the loop does not run.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intent next = launch;
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("activity started: " + type.getName());
            // Create runs alone first so watchTexts can attach listeners before start and resume
            // change any text; the rest of the lifecycle follows.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).create();
            Activity activity = controller.get();
            watchTexts(activity.getWindow().getDecorView(), true);
            controller.start().postCreate(null).resume().visible();
            // Reaching the game screen ends the run; any other activity is treated as a splash to
            // follow.
            if (activity instanceof MainActivity) {
                System.out.println("game URL loaded: " + shadowOf(DownlocalSdk.getWebView()).getLastLoadedUrl());
                System.out.println("page bridge 'quick': "
                        + shadowOf(DownlocalSdk.getWebView()).getJavascriptInterface("quick"));
                return;
            }
            next = followSplash(app, activity);
        }
    }

    /** Waits for the splash to start the next activity. */
    private static Intent followSplash(Application app, Activity splash) {
        Intent[] started = new Intent[1];
        // Idles the main looper for up to 30 seconds of wall time until a startActivity is
        // recorded. On timeout idleUntil throws AssertionError, so null is not returned.
        TestSupport.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 30000);
        System.out.println("splash finished: " + splash.isFinishing());
        return started[0];
    }

    /** Prints the visible texts, then each text a TextView is given. */
    private static void watchTexts(View view, boolean parentVisible) {
        // A view counts as visible when it and every ancestor are VISIBLE, so text inside hidden
        // groups is not printed at first.
        boolean visible = parentVisible && view.getVisibility() == View.VISIBLE;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (visible) {
                System.out.println("splash text: " + textView.getText());
            }
            // The listener is added whether or not the view is visible, so later text changes
            // print even for views shown afterwards.
            textView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    System.out.println("splash text: " + s);
                }
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watchTexts(group.getChildAt(i), visible);
            }
        }
    }
}
