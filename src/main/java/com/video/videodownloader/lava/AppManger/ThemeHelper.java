package com.video.videodownloader.lava.AppManger;

import android.app.Activity;

public class ThemeHelper {

    // Tints the status bar with the colour resource.
    public static void setColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    // Gives the navigation bar the status bar's colour.
    public static void apply(Activity activity) {
        activity.getWindow().setNavigationBarColor(activity.getWindow().getStatusBarColor());
    }
}
