/*
 * Connects KYGameSdk to the application process: it receives the base context as soon as that is
 * attached, then is initialized with this application and MainActivity.class.
 */
package com.belrelor.jxhclocal;

import android.app.Application;
import android.content.Context;

import com.valmelor.sdk.KYGameSdk;

public class App extends Application {
   

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        KYGameSdk.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
       KYGameSdk.initialize(this, MainActivity.class);
    }
}
