package media.player.core;

import com.video.videodownloader.lava.R;

/**
 * The player's strings, read from the app's generated resources.
 */
public final class StringRes {
    public static final int aa = R.string.aa;
}
