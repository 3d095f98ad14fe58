// Stand-in for the downlocal web-shell library: full screen and screen-on helpers, and the game's
// WebView (JavaScript and DOM storage on, put in the activity, loading the game URL). Requests
// under the res host are served from app storage (filesDir/<resFolder>/<path>), fetched and kept
// there the first time, except the neglected formats, which are fetched every time and never kept.
// It decodes nothing: the key given to init is taken and not used.
package com.belrelor.downlocal;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class DownlocalSdk {

    private static final String TAG = "DownlocalSdk";

    private static WebView sWebView;
    private static boolean sChangeWidth;
    private static volatile Set<String> sNeglectedFormats = Collections.emptySet();

    private DownlocalSdk() {
    }

    /** Immersive full screen: status and navigation bars hidden until swiped in. */
    @SuppressWarnings("deprecation")
    public static void hideBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** The screen stays on while the activity is shown. */
    public static void keepLight(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Wide viewport (page width from its viewport meta tag) or the WebView's own width. */
    public static void setChangeWidth(boolean changeWidth) {
        sChangeWidth = changeWidth;
        if (sWebView != null) {
            applyWidth(sWebView.getSettings());
        }
    }

    /**
     * Makes the WebView, puts it in {@code activity} and loads {@code gameHost}. {@code clientHost}
     * is logged only; {@code key} is not used.
     */
    public static void init(Activity activity, String resHost, String gameHost, String clientHost,
            String resFolder, String key) {
        Log.i(TAG, "init resHost=" + resHost + " gameHost=" + gameHost + " clientHost=" + clientHost
                + " resFolder=" + resFolder);
        onDestroy();
        WebView webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        applyWidth(settings);
        File resDir = new File(activity.getFilesDir(), resFolder);
        webView.setWebViewClient(new ResWebViewClient(resHost, resDir));
        activity.setContentView(webView);
        sWebView = webView;
        webView.loadUrl(gameHost);
    }

    public static void addJavascriptInterface(Object object, String name) {
        if (sWebView != null) {
            sWebView.addJavascriptInterface(object, name);
        }
    }

    /** Comma-separated file extensions (e.g. "js,css,json,proto") that are never kept. */
    public static void setNegectFormat(String formats) {
        Set<String> set = new HashSet<>();
        if (formats != null) {
            for (String format : formats.split(",")) {
                String ext = format.trim().toLowerCase(Locale.ROOT);
                if (!ext.isEmpty()) {
                    set.add(ext.startsWith(".") ? ext.substring(1) : ext);
                }
            }
        }
        sNeglectedFormats = Collections.unmodifiableSet(set);
    }

    /** The WebView made by init, or null before init and after onDestroy. */
    public static WebView getWebView() {
        return sWebView;
    }

    /** Takes the WebView out of its parent and destroys it. */
    public static void onDestroy() {
        WebView webView = sWebView;
        sWebView = null;
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.destroy();
    }

    static boolean isNeglected(String extension) {
        return sNeglectedFormats.contains(extension.toLowerCase(Locale.ROOT));
    }

    private static void applyWidth(WebSettings settings) {
        settings.setUseWideViewPort(sChangeWidth);
        settings.setLoadWithOverviewMode(sChangeWidth);
    }
}
