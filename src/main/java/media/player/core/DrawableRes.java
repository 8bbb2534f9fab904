/*
 * Each constant takes the value of the same-named field of the app's R.drawable, so player code
 * reaches its drawables through this class, and a renamed or removed drawable resource needs its
 * line here changed to match. The names are kept exactly as the resources spell them.
 */
package media.player.core;

import com.video.videodownloader.lava.R;

/**
 * The player's drawables, read from the app's generated resources.
 */
public final class DrawableRes {
    /**
     * Listed alphabetically by resource name, so a new drawable goes in at its sorted place.
     */
    public static final int abc_list_pressed_holo_light = R.drawable.abc_list_pressed_holo_light;
    public static final int audio_vol = R.drawable.audio_vol;
    public static final int audio_vol_mute = R.drawable.audio_vol_mute;
    public static final int brtns = R.drawable.brtns;
    public static final int hdholder = R.drawable.hdholder;
    public static final int hdholderds = R.drawable.hdholderds;
    public static final int holo_light_repeat_one = R.drawable.holo_light_repeat_one;
    public static final int ic_locked = R.drawable.ic_locked;
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_rot_gray = R.drawable.ic_rot_gray;
    public static final int ic_rot_norm = R.drawable.ic_rot_norm;
    public static final int ic_unlocked = R.drawable.ic_unlocked;
    public static final int repeat = R.drawable.repeat;
    public static final int repeat_new = R.drawable.repeat_new;
    public static final int repeatw = R.drawable.repeatw;
    public static final int selfulloff = R.drawable.selfulloff;
    public static final int selfulls = R.drawable.selfulls;
    public static final int selthumb = R.drawable.selthumb;
    public static final int undergredaint = R.drawable.undergredaint;
}
