/*
 * Only onActivityStarted acts; the other six lifecycle callbacks are empty. Each start builds its
 * own ad object for the started activity, with the ad unit id read from AppSettings.
 */
package com.video.videodownloader.lava.Service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.videodownloader.lava.AppManger.AppSettings;

/**
 * Registers itself with the application, so it lives without a field: each time an activity
 * starts, an ad is requested and shown once it has loaded.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    public AppOpenManager(Application application) {
        // Registering is the only link to the application, so building one instance is enough to
        // start it. Building two would register two listeners and request two ads on each start.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A new ad is made on each start and bound to that activity, so an ad never moves between
        // activities. Going back to an activity starts it again and requests another ad.
        final InterstitialAd appOpenAd = new InterstitialAd(activity);
        appOpenAd.setAdUnitId(AppSettings.getInstance(activity).getAdUnitId(""));
        appOpenAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // show is called only from the load callback, when the ad is ready. A failed load
                // never reaches it.
                appOpenAd.show();
            }
        });
        appOpenAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
