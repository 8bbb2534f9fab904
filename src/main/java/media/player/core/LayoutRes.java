/*
 * Each constant copies the same-named layout id from the app's R.layout, so player code inflates
 * its layouts through this class; the names must keep matching the layout files or the class no
 * longer compiles.
 */
package media.player.core;

import com.video.videodownloader.lava.R;

/**
 * The player's layouts, read from the app's generated resources.
 */
public final class LayoutRes {
    public static final int butt = R.layout.butt;
    public static final int holdertool = R.layout.holdertool;
    public static final int player_hd_live = R.layout.player_hd_live;
    public static final int player_hd_live_new = R.layout.player_hd_live_new;
    public static final int player_hd_live_newest = R.layout.player_hd_live_newest;
    public static final int player_hd_live_popup = R.layout.player_hd_live_popup;
    public static final int refrlayout = R.layout.refrlayout;
}
