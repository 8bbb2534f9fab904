/* Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads; ads are not rebuilt): only a loaded ad has one. */
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract boolean hasVideoContent();

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
