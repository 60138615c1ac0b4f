package com.mivorio.dev680484.app697808;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Keeps the application context for code that has no context of its own, and registers the
 * receiver for audio states.
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        InterstitialHelperBase.appContext = appContext;
        InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(appContext);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.broadcastManager.registerReceiver(
                InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }

    public static Context getAppContext() {
        return appContext;
    }
}
