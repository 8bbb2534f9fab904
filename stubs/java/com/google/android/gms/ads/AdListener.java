/* Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads; ads are not rebuilt), members this app calls. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
