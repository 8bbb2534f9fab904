package media.player.core;

import com.video.videodownloader.lava.R;

/**
 * The player's animations, read from the app's generated resources.
 */
public final class AnimRes {
    public static final int playerout = R.anim.playerout;
    public static final int slide_down = R.anim.slide_down;
    public static final int slide_down_up = R.anim.slide_down_up;
    public static final int slide_up_up = R.anim.slide_up_up;
}
