package com.video.videodownloader.lava.FloatingManeger;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Each constructor starts the popup service at once. The EXTRA_BB value tells the service which
 * set of extras to read. The keys, including their mixed case, must match what the service reads.
 */
public class PlayerServiceStarter {

    public PlayerServiceStarter(Context context, String pathSMB, String filename, int bufferLen, String m) {
        // usesModernService always returns true, so PlayerPopupService_16 is the one started.
        if (!PlayerUtils.usesModernService(context)) {

            Intent intent=new Intent(context, PlayerPopupService.class);
            // The filename travels under EXTRA_SHUFFLE and bufferLen under EXTRA_prog.
            intent.putExtra("EXTRA_PLAYLIST", pathSMB);
            intent.putExtra("EXTRA_SHUFFLE", filename);
            intent.putExtra("EXTRA_BB","urlex");
            intent.putExtra("EXTRA_MIme",m);
            intent.putExtra("EXTRA_prog",bufferLen);
            context.startService(intent);
        }
        else {

            Intent intent=new Intent(context, PlayerPopupService_16.class);
            intent.putExtra("EXTRA_PLAYLIST", pathSMB);
            intent.putExtra("EXTRA_SHUFFLE", filename);
            intent.putExtra("EXTRA_BB","urlex");
            intent.putExtra("EXTRA_MIme",m);
            intent.putExtra("EXTRA_prog",bufferLen);


            context.startService(intent);
        }

    }
    /**
     * all and allres are sent as lists under EXTRA_PLAYLIST and EXTRA_SHUFFLE, in the "urlpaths"
     * mode.
     */
    public PlayerServiceStarter(Context context, String feeds, ArrayList<String> all, ArrayList<String> allres, int prog) {
        if (!PlayerUtils.usesModernService(context)) {

            Intent intent=new Intent(context, PlayerPopupService.class);
            intent.putStringArrayListExtra("EXTRA_PLAYLIST", all);
            intent.putStringArrayListExtra("EXTRA_SHUFFLE", allres);
            intent.putExtra("EXTRA_res",feeds);
            intent.putExtra("EXTRA_BB","urlpaths");
            intent.putExtra("EXTRA_prog",prog

            );
            context.startService(intent);
        }
        else {

            Intent intent=new Intent(context, PlayerPopupService_16.class);
            intent.putStringArrayListExtra("EXTRA_PLAYLIST", all);
            intent.putStringArrayListExtra("EXTRA_SHUFFLE", allres);
            intent.putExtra("EXTRA_res",feeds);
            intent.putExtra("EXTRA_BB","urlpaths");
            intent.putExtra("EXTRA_prog",prog);

            context.startService(intent);
        }

    }
    /**
     * s is not sent; only feeds and the "liveex" mode reach the service.
     */
    public PlayerServiceStarter(Context context, String feeds, String s) {
        if (!PlayerUtils.usesModernService(context)) {

            Intent intent=new Intent(context, PlayerPopupService.class);
            intent.putExtra("EXTRA_PLAYLIST",feeds);

            intent.putExtra("EXTRA_BB","liveex");
            context.startService(intent);
        }
        else {

            Intent intent=new Intent(context, PlayerPopupService_16.class);
            intent.putExtra("EXTRA_PLAYLIST",feeds);
            intent.putExtra("EXTRA_BB","liveex");
            context.startService(intent);
        }

    }

    /**
     * m is not sent; h travels as EXTRA_higt.
     */
    public PlayerServiceStarter(Context context, String feeds,String s, int h, int m) {
        if (!PlayerUtils.usesModernService(context)) {
            Intent intent=new Intent(context, PlayerPopupService.class);
            intent.putExtra("EXTRA_PLAYLIST",feeds );
            intent.putExtra("EXTRA_res",s);
            intent.putExtra("EXTRA_higt",h);
            intent.putExtra("EXTRA_BB","live");
            context.startService(intent);
        }
        else {

            Intent intent=new Intent(context, PlayerPopupService_16.class);
            intent.putExtra("EXTRA_PLAYLIST",feeds );
            intent.putExtra("EXTRA_res",s);
            intent.putExtra("EXTRA_higt",h);
            intent.putExtra("EXTRA_BB","live");
            context.startService(intent);
        }

    }

    /**
     * m travels under "acc" and built under "built" in the "Playlist" mode.
     */
    public PlayerServiceStarter(Context context, String feeds, String m, String s, int h, boolean built) {
        if (!PlayerUtils.usesModernService(context)) {
            Intent intent=new Intent(context, PlayerPopupService.class);
            intent.putExtra("EXTRA_PLAYLIST",feeds );
            intent.putExtra("EXTRA_res",s);
            intent.putExtra("EXTRA_higt",h);
            intent.putExtra("EXTRA_BB","Playlist");
            intent.putExtra("built",built);
            intent.putExtra("acc",m);
            context.startService(intent);
        }
        else {

            Intent intent=new Intent(context, PlayerPopupService_16.class);
            intent.putExtra("EXTRA_PLAYLIST",feeds );
            intent.putExtra("EXTRA_res",s);
            intent.putExtra("EXTRA_higt",h);
            intent.putExtra("EXTRA_BB","Playlist");
            intent.putExtra("built",built);
            intent.putExtra("acc",m);
            context.startService(intent);
        }

    }
}
