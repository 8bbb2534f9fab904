/* Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads; ads are not rebuilt), the constants this app names. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize(), k = new AdSize();
}
