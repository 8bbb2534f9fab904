/*
 * Gives the screen height in pixels from the system-wide display metrics, so no Context is needed.
 */
package com.video.videodownloader.lava.AppManger;

import android.content.res.Resources;

public class DisplayUtils {

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
