/*
 * Holds static state for the popup player that any class in the process shares: the current media
 * Uri, one MediaPlayer, and the two window flag sets that PlayerUtils.getWindowFlags chooses
 * between.
 */
package com.video.videodownloader.lava.FloatingManeger;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.WindowManager;

public class PlayerConfig {
    public static Uri currentUri;
    public static MediaPlayer mediaPlayer;
    // Window layout flags for the popup player
    public static int flagsPrimary = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    // Same flags plus hardware acceleration
    public static int flagsAlternate = flagsPrimary | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

}
