/* Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAdView (Google Mobile Ads; ads are not rebuilt). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class UnifiedNativeAdView extends NativeAdView {
    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
