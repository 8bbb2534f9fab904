/* Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads; ads are not rebuilt), members this app calls. */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code every load reports here: no ad is ever served. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
