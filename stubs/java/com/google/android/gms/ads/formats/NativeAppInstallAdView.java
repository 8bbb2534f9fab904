/* Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAdView (Google Mobile Ads; ads are not rebuilt). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
