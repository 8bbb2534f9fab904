/*
 * Starts the popup player service with one of five request kinds, each built by its own
 * constructor; the object keeps no state, so creating it is the whole action. Every constructor
 * picks PlayerPopupService or PlayerPopupService_16 through PlayerUtils.usesModernService, puts
 * the same extras into either intent and calls startService. EXTRA_BB names the kind ("urlex",
 * "urlpaths", "liveex", "live", "Playlist"). The service must read the other keys according to
 * that kind, since EXTRA_PLAYLIST and EXTRA_res change meaning between kinds.
 */
package com.video.videodownloader.lava.FloatingManeger;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PlayerServiceStarter {

    /**
     * Single-URL kind "urlex". It is the only kind that also sends a MIME type, under EXTRA_MIme.
     */
    public PlayerServiceStarter(Context context, String url, String title, int bufferProgress, String mime) {
        // usesModernService returns true as written, so the PlayerPopupService_16 branch is the
        // one taken. Both branches send identical extras.
        if (!PlayerUtils.usesModernService(context)) {

            Intent intent=new Intent(context, PlayerPopupService.class);
            // The title travels under EXTRA_SHUFFLE and bufferProgress under EXTRA_prog.
            intent.putExtra("EXTRA_PLAYLIST", url);
            intent.putExtra("EXTRA_SHUFFLE", title);
            intent.putExtra("EXTRA_BB","urlex");
            intent.putExtra("EXTRA_MIme",mime);
            intent.putExtra("EXTRA_prog",bufferProgress);
            // startService returns at once, and the service receives this intent later in its
            // onStartCommand.
            context.startService(intent);
        }
        else {

            Intent intent=new Intent(context, PlayerPopupService_16.class);
            intent.putExtra("EXTRA_PLAYLIST", url);
            intent.putExtra("EXTRA_SHUFFLE", title);
            intent.putExtra("EXTRA_BB","urlex");
            intent.putExtra("EXTRA_MIme",mime);
            intent.putExtra("EXTRA_prog",bufferProgress);


            context.startService(intent);
        }

    }
    /**
     * urls and titles are sent as lists under EXTRA_PLAYLIST and EXTRA_SHUFFLE, in the "urlpaths"
     * mode.
     */
    public PlayerServiceStarter(Context context, String startUrl, ArrayList<String> urls, ArrayList<String> titles, int bufferProgress) {
        if (!PlayerUtils.usesModernService(context)) {

            Intent intent=new Intent(context, PlayerPopupService.class);
            // The lists go as ArrayList extras, so the service has to read them with
            // getStringArrayListExtra rather than getStringExtra.
            intent.putStringArrayListExtra("EXTRA_PLAYLIST", urls);
            intent.putStringArrayListExtra("EXTRA_SHUFFLE", titles);
            // Here EXTRA_res carries the URL to start from, while in the "live" and "Playlist"
            // kinds it carries a title.
            intent.putExtra("EXTRA_res",startUrl);
            intent.putExtra("EXTRA_BB","urlpaths");
            intent.putExtra("EXTRA_prog",bufferProgress

            );
            context.startService(intent);
        }
        else {

            Intent intent=new Intent(context, PlayerPopupService_16.class);
            intent.putStringArrayListExtra("EXTRA_PLAYLIST", urls);
            intent.putStringArrayListExtra("EXTRA_SHUFFLE", titles);
            intent.putExtra("EXTRA_res",startUrl);
            intent.putExtra("EXTRA_BB","urlpaths");
            intent.putExtra("EXTRA_prog",bufferProgress);

            context.startService(intent);
        }

    }
    /**
     * s is not sent; only url and the "liveex" mode reach the service.
     */
    public PlayerServiceStarter(Context context, String url, String s) {
        // The same branch choice applies here; only the URL and the kind name are put into the
        // intent.
        if (!PlayerUtils.usesModernService(context)) {

            Intent intent=new Intent(context, PlayerPopupService.class);
            intent.putExtra("EXTRA_PLAYLIST",url);

            intent.putExtra("EXTRA_BB","liveex");
            context.startService(intent);
        }
        else {

            Intent intent=new Intent(context, PlayerPopupService_16.class);
            intent.putExtra("EXTRA_PLAYLIST",url);
            intent.putExtra("EXTRA_BB","liveex");
            context.startService(intent);
        }

    }

    /**
     * m is not sent; quality travels as EXTRA_higt.
     */
    public PlayerServiceStarter(Context context, String url,String title, int quality, int m) {
        // The "live" kind shares the EXTRA_res title and EXTRA_higt quality keys with "Playlist",
        // but sends no access token or autoPlay flag.
        if (!PlayerUtils.usesModernService(context)) {
            Intent intent=new Intent(context, PlayerPopupService.class);
            intent.putExtra("EXTRA_PLAYLIST",url );
            intent.putExtra("EXTRA_res",title);
            intent.putExtra("EXTRA_higt",quality);
            intent.putExtra("EXTRA_BB","live");
            context.startService(intent);
        }
        else {

            Intent intent=new Intent(context, PlayerPopupService_16.class);
            intent.putExtra("EXTRA_PLAYLIST",url );
            intent.putExtra("EXTRA_res",title);
            intent.putExtra("EXTRA_higt",quality);
            intent.putExtra("EXTRA_BB","live");
            context.startService(intent);
        }

    }

    /**
     * accessToken travels under "acc" and autoPlay under "built" in the "Playlist" mode.
     */
    public PlayerServiceStarter(Context context, String playlistId, String accessToken, String title, int quality, boolean autoPlay) {
        if (!PlayerUtils.usesModernService(context)) {
            Intent intent=new Intent(context, PlayerPopupService.class);
            // In this kind EXTRA_PLAYLIST holds a playlist id, not a media URL.
            intent.putExtra("EXTRA_PLAYLIST",playlistId );
            intent.putExtra("EXTRA_res",title);
            intent.putExtra("EXTRA_higt",quality);
            intent.putExtra("EXTRA_BB","Playlist");
            // autoPlay is a boolean extra, so the service has to read it with getBooleanExtra.
            intent.putExtra("built",autoPlay);
            intent.putExtra("acc",accessToken);
            context.startService(intent);
        }
        else {

            Intent intent=new Intent(context, PlayerPopupService_16.class);
            intent.putExtra("EXTRA_PLAYLIST",playlistId );
            intent.putExtra("EXTRA_res",title);
            intent.putExtra("EXTRA_higt",quality);
            intent.putExtra("EXTRA_BB","Playlist");
            intent.putExtra("built",autoPlay);
            intent.putExtra("acc",accessToken);
            context.startService(intent);
        }

    }
}
