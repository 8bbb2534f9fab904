/* Stand-in for com.google.android.gms.ads.formats.NativeContentAdView (Google Mobile Ads; ads are not rebuilt). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
