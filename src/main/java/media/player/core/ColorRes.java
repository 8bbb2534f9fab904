package media.player.core;

import com.video.videodownloader.lava.R;

/**
 * The player's colours, read from the app's generated resources.
 */
public final class ColorRes {
    public static final int black = R.color.black;
    public static final int trans = R.color.trans;
}
