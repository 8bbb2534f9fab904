/*
 * Each constant copies the same-named view id from the app's R.id, giving player code one class
 * through which to find the views of its layouts. The constants keep the resource names as
 * spelled, including controler and volummute, so each must keep matching an id declared in the
 * resources or this class no longer compiles.
 */
package media.player.core;

import com.video.videodownloader.lava.R;

/**
 * The player's view ids, read from the app's generated resources.
 */
public final class IdRes {
    /**
     * Listed alphabetically by resource name; a new id needs its declaration in the resources
     * first, since R.id only holds ids the resources declare.
     */
    public static final int brt = R.id.brt;
    public static final int capture = R.id.capture;
    public static final int close = R.id.close;
    public static final int controler = R.id.controler;
    public static final int downloads = R.id.downloads;
    public static final int fullscreen = R.id.fullscreen;
    public static final int hb = R.id.hb;
    public static final int hd_1080 = R.id.hd_1080;
    public static final int hd_144 = R.id.hd_144;
    public static final int hd_2080 = R.id.hd_2080;
    public static final int hd_240 = R.id.hd_240;
    public static final int hd_360 = R.id.hd_360;
    public static final int hd_480 = R.id.hd_480;
    public static final int hd_720 = R.id.hd_720;
    public static final int hd_bt = R.id.hd_bt;
    public static final int hd_bt_holder = R.id.hd_bt_holder;
    public static final int holdertitle = R.id.holdertitle;
    public static final int imageView1 = R.id.imageView1;
    public static final int lock = R.id.lock;
    public static final int mediacontroller_progress = R.id.mediacontroller_progress;
    public static final int more = R.id.more;
    public static final int next = R.id.next;
    public static final int pause = R.id.pause;
    public static final int playlist = R.id.playlist;
    public static final int popuphd = R.id.popuphd;
    public static final int prev = R.id.prev;
    public static final int quality = R.id.quality;
    public static final int refresh = R.id.refresh;
    public static final int rotation = R.id.rotation;
    public static final int time = R.id.time;
    public static final int timer = R.id.timer;
    public static final int title = R.id.title;
    public static final int volume = R.id.volume;
    public static final int volummute = R.id.volummute;
}
