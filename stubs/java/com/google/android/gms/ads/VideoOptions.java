/* Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads; ads are not rebuilt), members this app calls. */
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
