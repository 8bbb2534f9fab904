package com.video.videodownloader.lava.FloatingManeger;

import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Process-wide mutable state shared by the popup player classes.
 */
public class PlayerConfig {
    public static Uri currentUri;
    public static MediaPlayer mediaPlayer;
    // Window layout flags for the popup player
    public static int flagsPrimary = 263336;
    // Same flags plus hardware acceleration
    public static int flagsAlternate = 17040552;

}
