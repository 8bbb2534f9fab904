package media.player.core;

import com.video.videodownloader.lava.R;

/**
 * The player's dimensions, read from the app's generated resources.
 */
public final class DimenRes {
    public static final int Butt = R.dimen.Butt;
    public static final int abc_action_bar_default_height_material = R.dimen.abc_action_bar_default_height_material;
    public static final int pop = R.dimen.pop;
    public static final int reltool = R.dimen.reltool;
}
