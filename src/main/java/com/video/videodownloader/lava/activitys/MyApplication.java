/*
 * Application subclass that, when the app process starts, initializes the Google Mobile Ads SDK
 * with an empty completion listener and then builds an AppOpenManager for this application.
 */
package com.video.videodownloader.lava.activitys;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.video.videodownloader.lava.Service.AppOpenManager;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AppOpenManager appOpenManager = new AppOpenManager(this);
    }
}
