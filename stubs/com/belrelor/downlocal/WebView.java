// Stand-in for the downlocal web-shell library's WebView: a plain android.webkit.WebView that
// DownlocalSdk makes, sets up and puts in the game activity.
package com.belrelor.downlocal;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
