/*
 * Runs a background service that hosts floating video popups and keeps them in the static
 * playerList, ordered by creation. onStartCommand reads the "EXTRA_BB" extra and picks a play*
 * method, which builds a FloatingVideoPopup, registers this service as its listener and appends
 * it; a foreground notification is then rebuilt. Playback commands come in through start intents
 * and through commandReceiver, and most of them act on the newest popup. Phone-call and screen-off
 * broadcasts pause popups. Minimized popups are stacked in pendingPlayers until a "note" request
 * restores them. Notification buttons send media-button broadcasts, and ImageLoader later returns
 * album art through onBitmapLoaded.
 */
package com.video.videodownloader.lava.FloatingManeger;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.video.videodownloader.lava.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.video.player.model.VideoInfo;

/**
 * Each popup reports closing and minimizing back here through PopupListener, and ImageLoader
 * delivers the notification image through BitmapCallback.
 */
public class PlayerPopupService_16 extends Service implements FloatingVideoPopup.PopupListener, ImageLoader.BitmapCallback {
    /**
     * This is null until onCreate assigns an empty list, so nothing may read it before the service
     * is created. The last element is the newest popup, and it is the one most commands act on.
     */
    public static ArrayList<FloatingVideoPopup> playerList = null;
    /**
     * startPopup adds one for each request whose type is neither null nor "note", and
     * onPopupClosed subtracts one but never goes below zero.
     */
    public static int popupCount = 0;//number of popups currently opened through this service
    /**
     * onBind hands this to binding clients. LocalBinder declares no members, so a client receives
     * only the binder itself.
     */
    IBinder binder = new LocalBinder();
    /**
     * onBitmapLoaded sets this. While it is null, updateNotification shows the launcher icon in
     * place of the art.
     */
    Bitmap albumArt;
    /**
     * Holds the last source URL given to playPlaylist, playUrl or playLive, or the "EXTRA_res"
     * value in playUrlPaths. playUrlPaths also passes it on to the popup.
     */
    String playlistUrl;
    /**
     * updateNotification replaces this on each rebuild on JELLY_BEAN and later. The togglepause
     * command and onBitmapLoaded edit its views in place, and both skip that edit while it is
     * null.
     */
    private Notification notification;
    /**
     * Minimized popups are pushed here by onPopupMinimized and taken off the end by
     * removeLastPlayer, last in, first out.
     */
    List<FloatingVideoPopup> pendingPlayers;
    /**
     * The togglepause command flips this, and updateNotification reads it to choose between the
     * play and pause icons.
     */
    public boolean paused;
    private String defaultPath;
    /**
     * Each cyclerepeat command flips this. Outside playlist mode it is the repeat-one value handed
     * to the newest video view, and it picks the icon on the next button.
     */
    private boolean shuffleOn;
    /**
     * Holds 0, 1 or 2; cyclerepeat advances it and wraps back to 0.
     */
    private int repeatMode;
    private String artistName;
    /**
     * A non-null "EXTRA_BB" that names one of the three playlist request types sets this, and any
     * other non-null value clears it. startLoading may also set it. It decides the notification
     * layout and how cyclerepeat is applied.
     */
    private boolean playlistMode = false;
    private ScreenReceiver screenReceiver;
    private CallHandler callHandler;
    /**
     * Every play* method stores the application context here. ScreenReceiver passes it to
     * PlayerUtils.isPopupEnabled.
     */
    private Context context;
    private View overlayView;
    /**
     * Holds the "EXTRA_BB" value of the latest start intent, which startPopup uses to decide
     * whether to count a new popup.
     */
    private String requestType;
    private WindowManager windowManager;
    /**
     * Registered in onCreate for the action list built there. A broadcast is matched either by its
     * "command" extra or by its action. The checks are the same as in onStartCommand, and each
     * handled command is skipped when playerList is empty.
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String command = intent.getStringExtra("command");
            // Index size()-1 is the newest popup. The size check avoids an
            // IndexOutOfBoundsException when no popup exists.
            if ("next".equals(command) || "com.andrew.apolloMod.musicservicecommand.next".equals(action)) {
                if (playerList.size()>0)
                    playerList.get(playerList.size()-1).getVideoView().playNext();
            }
            else if ("previous".equals(command) || "com.andrew.apolloMod.musicservicecommand.previous".equals(action)) {
                if (playerList.size()>0)
                    playerList.get(playerList.size()-1).getVideoView().playPrevious();
            }
            else if ("togglepause".equals(command) || "com.andrew.apolloMod.musicservicecommand.togglepause".equals(action)) {

            }
            else if ("pause".equals(command) || "com.andrew.apolloMod.musicservicecommand.pause".equals(action)) {
                if (playerList.size()>0)
                    playerList.get(playerList.size()-1).getVideoView().pauseVideo();
            }
            else if ("play".equals(command)) {
                if (playerList.size()>0)
                    playerList.get(playerList.size()-1).getVideoView().getPlayer().start();
            }
            else if ("stop".equals(command)) {
                // The default of 0 means a stop broadcast without a "buttonId" is ignored. Only 3,
                // the value the notification's collapse button sends, counts.
                final int buttonId = intent
                        .getIntExtra("buttonId", 0);
                if (buttonId == 3) {
                    // On this path the notification is removed, but the popups and the service
                    // stay alive. The onStartCommand stop path also releases the popups and stops
                    // the service.
                    stopForeground(true);
                }
            }
            else if ("togglefavorite".equals(command)) {

            }
            else if ("cyclerepeat".equals(command) || "com.andrew.apolloMod.musicservicecommand.cyclerepeat".equals(action)) {

            }
            else if ("toggleshuffle".equals(command) || "com.andrew.apolloMod.musicservicecommand.toggleshuffle".equals(action)) {

            }
        }
    };

    /**
     * Builds the base notification. updateNotification then replaces its content views and flags.
     */
    public Notification buildNotification() {
        Notification notification = null;
        // If Android version >= 8.0 create notification channel and get its ID
        // Else use an empty string for the channel ID
        final String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel() : "";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(android.R.drawable.ic_menu_mylocation);
        notificationBuilder.setContentTitle("snap map fake location");
        // The value -1 is NotificationCompat.PRIORITY_LOW.
        notificationBuilder.setPriority(-1);
        // "service" is the value of Notification.CATEGORY_SERVICE.
        notificationBuilder.setCategory("service");
        notification = notificationBuilder.build();

        return notification;
    }
    /**
     * Runs on every notification rebuild. Creating a channel again with an existing ID does not
     * add a second channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private synchronized String createNotificationChannel()
    {
        //Get an instance of NotificationManager //

        String channelId = "snap map channel";
        String channelName = "snap map fake location ";

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        // When the manager is unavailable the service asks to stop itself. The ID is still
        // returned, so the builder in buildNotification carries on.
        if(notificationManager != null){
            notificationManager.createNotificationChannel(channel);
        }else{
            stopSelf();
        }
        return channelId;
    }


    /**
     * This is the last step of onDestroy. Passing true removes the foreground notification as
     * well.
     */
    private void stopPlayback() {
        Log.w(PlayerPopupService_16.class.getName() ,"Got to stop()!");
         stopForeground(true);
    }
    /**
     * Pairs a call-state listener with an outgoing-call receiver. onCreate calls startListening,
     * and onDestroy calls stopListening.
     */
    public class CallHandler {
        private Context context;
        private CallStateListener stateListener;
        private OutgoingCallReceiver outgoingReceiver;
        private TelephonyManager telephonyManager;

        public CallHandler(Context context) {
            this.context = context;
            this.stateListener = new CallStateListener();
            this.outgoingReceiver = new OutgoingCallReceiver();
        }

        public void startListening() {
            telephonyManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            // LISTEN_CALL_STATE makes the system report call-state changes to
            // CallStateListener.onCallStateChanged.
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
            // ACTION_NEW_OUTGOING_CALL sends OutgoingCallReceiver a broadcast each time the user
            // starts a call.
            context.registerReceiver(outgoingReceiver, intentFilter);
        }

        /**
         * Requires startListening to have run first, because telephonyManager is assigned there.
         * Unregistering a receiver that was never registered throws.
         */
        public void stopListening() {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
            context.unregisterReceiver(outgoingReceiver);
        }

        /**
         * Reacts to incoming-call states through playerList, the list the service shares with all
         * its popups.
         */
        private class CallStateListener extends PhoneStateListener {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // When the phone goes idle, the newest popup is toggled rather than resumed. A
                    // popup that ringing had paused starts again, and one that was playing is
                    // paused instead.
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (playerList.size()>0)
                            playerList.get(playerList.size()-1).getVideoView().togglePlayPause();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Pause all popups while the phone rings
                        if (playerList.size()>0) {
                            // Each pause has its own try block, so an exception from one popup
                            // does not leave the later ones playing.
                            for (int i=0;i<playerList.size();i++) {
                                try {
                                    playerList.get(i).getVideoView().pauseVideo();
                                } catch (Exception e) {

                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        }

        /**
         * Pauses every popup as soon as an outgoing call is placed, with the same per-popup try as
         * the ringing case.
         */
        public class OutgoingCallReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Pause all popups when an outgoing call starts
                if (playerList.size()>0) {
                    for (int i=0;i<playerList.size();i++) {
                        try {
                            playerList.get(i).getVideoView().pauseVideo();
                        } catch (Exception e) {

                        }
                    }
                }

            }
        }
    }
    /**
     * Registered in onCreate with a filter that holds only screen on and screen off, so the action
     * is always one of those two.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Because only two actions are registered, this block runs for screen off. A non-empty
            // playerList means some play method has already stored context, so isPopupEnabled
            // receives it.
            if (playerList.size()>0 && !Intent.ACTION_SCREEN_ON.equals(action)) {
                for (int i=0;i<playerList.size();i++) {
                    try {
                        // Screen on is left out: only screen off pauses the popups.
                        if (PlayerUtils.isPopupEnabled(PlayerPopupService_16.this.context)) {
                            playerList.get(i).getVideoView().pauseVideo();
                        }
                    } catch (Exception e) {

                    }
                }
            }
            // For screen off the same gated pause runs again for each popup. Each call is wrapped
            // in a try so that a failing popup is skipped.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (playerList.size()>0) {
                    for (int i=0;i<playerList.size();i++) {
                        try {
                            if (PlayerUtils.isPopupEnabled(PlayerPopupService_16.this.context)) {
                                playerList.get(i).getVideoView().pauseVideo();
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (playerList.size()>0) {
                    for (int i=0;i<playerList.size();i++) {
                    }
                }

            }
        }
    }
    /**
     * Receives the "PopupAction" broadcast that the notification content intent sends.
     */
    private NotifyServiceReceiver popupReceiver;
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    public class LocalBinder extends Binder {
    }


    /**
     * onCreate sets this to the running service, so other classes can reach it without binding.
     */
    public static PlayerPopupService_16 instance;
    @Override
    public void onCreate() {
        instance = this;
        popupReceiver = new NotifyServiceReceiver();
        IntentFilter mediaFilter = new IntentFilter();

        mediaFilter.addAction("com.andrew.apolloMod.musicservicecommand");
        // Besides the custom command actions, this filter also accepts ACTION_MEDIA_BUTTON
        // broadcasts.
        mediaFilter.addAction(Intent.ACTION_MEDIA_BUTTON);

        mediaFilter.addAction("com.andrew.apolloMod.musicservicecommand.togglepause");
        mediaFilter.addAction("com.andrew.apolloMod.musicservicecommand.pause");

        mediaFilter.addAction("com.andrew.apolloMod.musicservicecommand.next");

        mediaFilter.addAction("com.andrew.apolloMod.musicservicecommand.previous");

        mediaFilter.addAction("com.andrew.apolloMod.musicservicecommand.cyclerepeat");

        mediaFilter.addAction("com.andrew.apolloMod.musicservicecommand.toggleshuffle");

        // commandReceiver is registered before playerList is assigned just below. Receivers run on
        // the main thread, so no broadcast can reach it before onCreate returns.
        registerReceiver(commandReceiver, mediaFilter);

        IntentFilter popupFilter = new IntentFilter("PopupAction");
        registerReceiver(popupReceiver, popupFilter);
        // Both lists start empty each time the service is created. Any popups held in a previous
        // instance's static playerList are dropped.
        pendingPlayers = new ArrayList<>();
        playerList = new ArrayList<>();
        artistName = "";
        callHandler = new CallHandler(this);
        // startListening calls context.getSystemService, so this must run after CallHandler is
        // built with this service.
        this.callHandler.startListening();
        this.screenReceiver = new ScreenReceiver();
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        //注册广播接受者监听锁屏
        IntentFilter screenOnOffFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Only screenOnOffFilter is passed to registerReceiver, so screenStateFilter has no effect
        // on what ScreenReceiver receives.
        registerReceiver(this.screenReceiver,screenOnOffFilter);

        super.onCreate();

    }


    @Override
    public void onDestroy() {
        //Make sure we unregister our observer and receiver, so that we don't
        //leak any resources
        try {
            this.callHandler.stopListening();
            unregisterReceiver(screenReceiver);
            unregisterReceiver(popupReceiver);
            unregisterReceiver(commandReceiver);
            windowManager.removeView(overlayView);


        }catch (Exception e){
            e.printStackTrace();
        }
        stopPlayback();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Request a garbage collection
        Runtime.getRuntime().gc();

    }
    /**
     * Returns START_NOT_STICKY on every path, so the system does not restart the service with a
     * null intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestType = intent.getStringExtra("EXTRA_BB");
        // A start intent without "EXTRA_BB", such as a command-only intent, leaves playlistMode as
        // it was.
        if (requestType!=null) {
            if (intent.getStringExtra("EXTRA_BB").equals("Playlist")
                    || intent.getStringExtra("EXTRA_BB").equals("Playlistr")
                    || intent.getStringExtra("EXTRA_BB").equals("Playlistrr")) {
                playlistMode = true;
            } else {
                playlistMode = false;
            }
        }
        if(intent != null) {
            final String action = intent.getAction();
            final String command = intent.getStringExtra("command");
            if ("next".equals(command) || "com.andrew.apolloMod.musicservicecommand.next".equals(action)) {
                if (playerList.size()>0)
                    playerList.get(playerList.size()-1).getVideoView().playNext();
            }

            else if ("previous".equals(command) || "com.andrew.apolloMod.musicservicecommand.previous".equals(action)) {
                if (playerList.size()>0)
                    playerList.get(playerList.size()-1).getVideoView().playPrevious();
            }

            else if ("togglepause".equals(command) || "com.andrew.apolloMod.musicservicecommand.togglepause".equals(action)) {

                // The toggle is handled only on JELLY_BEAN and later. The newest popup is flipped,
                // and then the stored notification's play icon is redrawn to match.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    if (playerList.size()>0)
                        playerList.get(playerList.size()-1).getVideoView().togglePlayPause();
                    // paused only drives the play/pause icon and flips with every toggle.
                    if(paused){
                        paused = false;
                    }else {
                        paused = true;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Passing false keeps the current notification while it is edited. It is
                        // then posted again and made foreground again under the same ID.
                        stopForeground(false);

                        if(notification != null){
                            // Both views end up with the same icon, because the two conditions are
                            // mirror images. For example, paused=true gives the play icon in both
                            // the small and the expanded layout.
                            notification.contentView.setImageViewResource(R.id.status_bar_play,paused ? R.drawable.holo_dark_play : R.drawable.holo_dark_pause);
                            notification.bigContentView.setImageViewResource(R.id.status_bar_play,!paused ? R.drawable.holo_dark_pause : R.drawable.holo_dark_play);
                            final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            // Every post in this service uses ID 1102, so each one replaces the
                            // single existing notification instead of adding another.
                            manager.notify(1102, notification);
                            startForeground(1102, notification);

                            // The early return skips startPopup and updateNotification. The edited
                            // notification stays as it is, and this toggle is not counted as a new
                            // popup.
                            return START_NOT_STICKY;

                        }

                    }
                }

            } else if ("pause".equals(command) || "com.andrew.apolloMod.musicservicecommand.pause".equals(action)) {
                if (playerList.size()>0)
                    playerList.get(playerList.size()-1).getVideoView().pauseVideo();
            } else if ("play".equals(command)) {
                if (playerList.size()>0)
                    playerList.get(playerList.size()-1).getVideoView().getPlayer().start();
            } else if ("stop".equals(command)) {
                final int buttonId = intent
                        .getIntExtra("buttonId", 0);
                // Only buttonId 3, the collapse button's value, stops everything. Each popup is
                // released, the service stops itself, and the return keeps the notification from
                // being posted again below.
                if (buttonId == 3) {
                    stopForeground(true);
                    for(int i=0 ; i < playerList.size() ; i++){
                        playerList.get(i).closeAndRelease();
                    }
                    stopSelf();
                    return START_NOT_STICKY;

                }

            }else if ("togglefavorite".equals(command)) {

            } else if ("cyclerepeat".equals(command) || "com.andrew.apolloMod.musicservicecommand.cyclerepeat".equals(action)) {
                // shuffleOn flips on each press. Starting from mode 0 with shuffleOn false: press
                // 1 gives mode 1 with shuffleOn true, press 2 gives mode 2 with false, and press 3
                // gives mode 0 with true.
                shuffleOn = !shuffleOn;
                // Repeat mode cycles 0 (off) -> 1 (repeat one) -> 2 (repeat all)
                if (repeatMode < 2) repeatMode++;
                else repeatMode = 0;
                // In playlist mode the view is set from the mode. Mode 2 loops the playlist, mode
                // 1 turns looping off and repeats one item, and mode 0 turns both off.
                if (playlistMode) {
                    if (repeatMode == 2) {
                        if (playerList.size() > 0)
                            playerList.get(playerList.size() - 1).getVideoView().setLoopPlaylist(true);
                    } else if (repeatMode == 0) {
                        if (playerList.size() > 0) {
                            playerList.get(playerList.size() - 1).getVideoView().setRepeatOne(false);
                            playerList.get(playerList.size() - 1).getVideoView().setLoopPlaylist(false);
                        }
                    } else if (repeatMode == 1) {
                        if (playerList.size() > 0) {
                            playerList.get(playerList.size() - 1).getVideoView().setLoopPlaylist(false);
                            playerList.get(playerList.size() - 1).getVideoView().setRepeatOne(true);
                        }
                    }
                } else {
                    // Outside playlist mode only repeat-one exists. It follows shuffleOn, so each
                    // press turns it on or off.
                    if (playerList.size() > 0)
                        playerList.get(playerList.size() - 1).getVideoView().setRepeatOne(shuffleOn);
                }
            } else if ("toggleshuffle".equals(command) || "com.andrew.apolloMod.musicservicecommand.toggleshuffle".equals(action)) {

            } else {
                // This branch runs when no command matched, including when there is no "command"
                // extra. Then "EXTRA_BB" chooses the popup type. "urlex" and "liveex" share
                // methods with "url" and "live", both local-path types go to playLocalFile, and an
                // unlisted value adds no popup.
                if (intent.getStringExtra("EXTRA_BB").equals("url")) {
                    playUrl(intent);
                } else if (intent.getStringExtra("EXTRA_BB").equals("urlpaths")) {
                    playUrlPaths(intent);
                } else if (intent.getStringExtra("EXTRA_BB").equals("note")) {
                    removeLastPlayer();
                } else if (intent.getStringExtra("EXTRA_BB").equals("live")) {
                    playLive(intent);
                } else if (intent.getStringExtra("EXTRA_BB").equals("Playlist")) {
                    playPlaylist(intent);
                } else if (intent.getStringExtra("EXTRA_BB").equals("Playlistr")) {
                    playPlaylistRepeat(intent);
                }else if (intent.getStringExtra("EXTRA_BB").equals("Playlistrr")) {
                    playPlaylistRepeatAll(intent);
                }else if (intent.getStringExtra("EXTRA_BB").equals("urlr")) {
                    playUrlRepeat(intent);
                }else if (intent.getStringExtra("EXTRA_BB").equals("urlur")) {
                    playUrlVideo(intent);
                }else if (intent.getStringExtra("EXTRA_BB").equals("Path1")) {
                    playLocalFile(intent);
                } else if (intent.getStringExtra("EXTRA_BB").equals("Path2")) {
                    playLocalFile(intent);
                }else if (intent.getStringExtra("EXTRA_BB").equals("urlex")) {
                    playUrl(intent);
                }else if (intent.getStringExtra("EXTRA_BB").equals("liveex")) {
                    playLive(intent);
                }
            }
        }
        // Every request that did not return early reaches these two calls, so after each popup is
        // added the counter is updated and the notification is rebuilt.
        startPopup();
         updateNotification(artistName, getResources().getString(R.string.app_name),"");

        return START_NOT_STICKY;
    }

    /**
     * Reads the source, start time, title, aspect ratio and mode, plus a MIME type, from the
     * intent. It then appends one popup whose buffer progress and listener are set before it joins
     * playerList.
     */
    public void playLocalFile(Intent intent) {
        context = getApplicationContext();
        String path = intent.getStringExtra("path");
        int time = intent.getIntExtra("time", 0);
        String title = intent.getStringExtra("tit");
        double ratio = intent.getDoubleExtra("ratio", 0);
        int aspectMode = intent.getIntExtra("Moder", 0);
        String mime = intent.getStringExtra("mim");
        // "Path2" builds the popup with the service context and the MIME type. Any other type uses
        // the application context and a constructor with a trailing true.
        if (intent.getStringExtra("EXTRA_BB").equals("Path2")) {
            FloatingVideoPopup popup = new FloatingVideoPopup(this, path, title, mime, aspectMode, ratio, time);
            int bufferProgress = intent.getIntExtra("EXTRA_prog", 0);
            popup.setBufferProgress(bufferProgress);
            popup.setListener(PlayerPopupService_16.this);
            playerList.add(popup);
        }else{
            defaultPath = "mnt/sdcard/Big Buck Bunny animation (1080p HD).3gp";
            FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), path, title, aspectMode, ratio, time, true);
            int bufferProgress = intent.getIntExtra("EXTRA_prog", 0);
            popup.setBufferProgress(bufferProgress);
            popup.setListener(PlayerPopupService_16.this);
            playerList.add(popup);
        }
    }
    /**
     * Builds a popup from the playlist URL and the "EXTRA_res" and "acc" extras. A missing
     * "EXTRA_higt" defaults to 240, and a missing "built" defaults to false.
     */
    public void playPlaylist(Intent intent) {
        context = getApplicationContext();
        String url = intent.getStringExtra("EXTRA_PLAYLIST");
        String acc = intent.getStringExtra("acc");
        boolean built = intent.getBooleanExtra("built", false);
        this.playlistUrl = url;
        FloatingVideoPopup player = new FloatingVideoPopup(getApplicationContext(), url, intent.getStringExtra("EXTRA_res"), intent.getIntExtra("EXTRA_higt",240), built, acc);
        player.setListener(this);
        playerList.add(player);


    }
    /**
     * Builds a popup from a serialized VideoInfo and its stream list. It also passes
     * PlayerConfig's static mediaPlayer and currentUri. onStartCommand calls it only for "urlur",
     * so the guard matters only for other callers.
     */
    public void playUrlVideo(Intent intent) {
        context = getApplicationContext();
        if (intent.getStringExtra("EXTRA_BB").equals("urlur")) {
            VideoInfo videoInfo = (VideoInfo) intent.getSerializableExtra("urlv");
            int time = intent.getIntExtra("time", 0);
            boolean hide = intent.getBooleanExtra("hide", false);
            double ratio = intent.getDoubleExtra("ratio", 0);
            int aspectMode = intent.getIntExtra("Moder", 0);
            // The unchecked cast holds only if the sender put a list of VideoInfo under "urls". A
            // missing extra gives null.
            List<VideoInfo> streams = (List<VideoInfo>) intent.getSerializableExtra("urls");

            FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), streams, videoInfo, time, aspectMode, ratio, PlayerConfig.mediaPlayer, PlayerConfig.currentUri);
            popup.setListener(PlayerPopupService_16.this);
            playerList.add(popup);
        }
    }
    /**
     * Same extras as playPlaylistRepeatAll, except that this one also hands PlayerConfig's static
     * mediaPlayer and currentUri to the popup.
     */
    public void playPlaylistRepeat(Intent intent) {
        context = getApplicationContext();
        int pos = intent.getIntExtra("pos", 0);
        VideoInfo videoInfo = (VideoInfo) intent.getSerializableExtra("urlv");
        int time = intent.getIntExtra("time", 0);
        boolean hide = intent.getBooleanExtra("hide", false);
        String playlistId = intent.getStringExtra("idpl");
        String acc = intent.getStringExtra("acc");
        double ratio = intent.getDoubleExtra("ratio", 0);
        int aspectMode = intent.getIntExtra("Moder", 0);
        // These unchecked casts hold only if the sender used these exact serializable types. A
        // missing extra arrives as null.
        ArrayList<HashMap<String, String>> items = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("Array");
        List<VideoInfo> streams = (List<VideoInfo>) intent.getSerializableExtra("urls");

        FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), playlistId, acc,pos,items,streams, videoInfo, time, aspectMode, ratio, PlayerConfig.mediaPlayer, PlayerConfig.currentUri);
        popup.setListener(PlayerPopupService_16.this);
        playerList.add(popup);
    }
    /**
     * Builds a playlist popup from the position, items, streams and VideoInfo in the intent,
     * without PlayerConfig's player state.
     */
    public void playPlaylistRepeatAll(Intent intent) {
        context = getApplicationContext();
        int pos = intent.getIntExtra("pos", 0);
        VideoInfo videoInfo = (VideoInfo) intent.getSerializableExtra("urlv");
        int time = intent.getIntExtra("time", 0);
        boolean hide = intent.getBooleanExtra("hide", false);
        String playlistId = intent.getStringExtra("idpl");
        String acc = intent.getStringExtra("acc");
        double ratio = intent.getDoubleExtra("ratio", 0);
        int aspectMode = intent.getIntExtra("Moder", 0);
        ArrayList<HashMap<String, String>> items = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("Array");
        List<VideoInfo> streams = (List<VideoInfo>) intent.getSerializableExtra("urls");

        FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), playlistId, acc,pos,items,streams, videoInfo, time, aspectMode, ratio);
        popup.setListener(PlayerPopupService_16.this);
        playerList.add(popup);
    }
    /**
     * Like playUrlVideo, but it passes the "hide" extra (default false) to the popup instead of
     * PlayerConfig's player state.
     */
    public void playUrlRepeat(Intent intent) {
        context = getApplicationContext();
        if (intent.getStringExtra("EXTRA_BB").equals("urlr")) {
            VideoInfo videoInfo = (VideoInfo) intent.getSerializableExtra("urlv");
            int time = intent.getIntExtra("time", 0);
            boolean hide = intent.getBooleanExtra("hide", false);
            double ratio = intent.getDoubleExtra("ratio", 0);
            int aspectMode = intent.getIntExtra("Moder", 0);
            List<VideoInfo> streams = (List<VideoInfo>) intent.getSerializableExtra("urls");

            FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), streams, videoInfo, time, aspectMode, ratio, hide);
            popup.setListener(PlayerPopupService_16.this);
            playerList.add(popup);
        }
    }
    /**
     * onStartCommand calls this for both "url" and "urlex". Only "urlex" passes the MIME type.
     * Both branches take the aspect mode and ratio from PlayerUtils.getAspectSetting.
     */
    public void playUrl(Intent intent) {
        context = getApplicationContext();
        String url = intent.getStringExtra("EXTRA_PLAYLIST");
        String mime = intent.getStringExtra("EXTRA_MIme");
        String title = intent.getStringExtra("EXTRA_SHUFFLE");
        this.playlistUrl = url;
        if (intent.getStringExtra("EXTRA_BB").equals("urlex")) {
            // getAspectSetting is read as an array whose element 0 must be an Integer and element
            // 1 a Double. Any other type throws a ClassCastException at these casts.
            FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), url, title, mime, (Integer) PlayerUtils.getAspectSetting(this)[0], (Double) PlayerUtils.getAspectSetting(this)[1]);
            int bufferProgress = intent.getIntExtra("EXTRA_prog", 0);
            popup.setBufferProgress(bufferProgress);
            popup.setListener(PlayerPopupService_16.this);
            playerList.add(popup);
        }else{
            FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), url, title, (Integer) PlayerUtils.getAspectSetting(this)[0], (Double) PlayerUtils.getAspectSetting(this)[1]);
            int bufferProgress = intent.getIntExtra("EXTRA_prog", 0);
            popup.setListener(PlayerPopupService_16.this);
            popup.setBufferProgress(bufferProgress);
            playerList.add(popup);
        }


    }
    /**
     * Builds one popup from parallel lists of URLs and titles. onStartCommand routes only
     * "urlpaths" here, so on that path the else branch runs.
     */
    public void playUrlPaths(Intent intent) {
        context = getApplicationContext();
        ArrayList<String> urls = intent.getStringArrayListExtra("EXTRA_PLAYLIST");
        String mime = intent.getStringExtra("EXTRA_MIme");
        ArrayList<String> titles = intent.getStringArrayListExtra("EXTRA_SHUFFLE");
        // For path lists, playlistUrl comes from "EXTRA_res" and is passed into the popup
        // constructor below.
        this.playlistUrl = intent.getStringExtra("EXTRA_res");
        if (intent.getStringExtra("EXTRA_BB").equals("urlex")) {
            FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), urls, titles, this.playlistUrl, (Integer) PlayerUtils.getAspectSetting(this)[0], (Double) PlayerUtils.getAspectSetting(this)[1]);
            int bufferProgress = intent.getIntExtra("EXTRA_prog", 0);
            popup.setBufferProgress(bufferProgress);
            popup.setListener(PlayerPopupService_16.this);
            playerList.add(popup);
        }else{
            // This branch passes only the ratio, element 1 of the aspect setting, and leaves out
            // the mode.
            FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), urls, titles, this.playlistUrl, (Double) PlayerUtils.getAspectSetting(this)[1]);
            int bufferProgress = intent.getIntExtra("EXTRA_prog", 0);
            popup.setListener(PlayerPopupService_16.this);
            popup.setBufferProgress(bufferProgress);
            playerList.add(popup);
        }


    }
    /**
     * onStartCommand calls this for "live" and "liveex". "liveex" passes a true flag, and "live"
     * passes "EXTRA_res" and a height that defaults to 240.
     */
    public void playLive(Intent intent) {
        context = getApplicationContext();
        String url = intent.getStringExtra("EXTRA_PLAYLIST");
        this.playlistUrl = url;
        if (intent.getStringExtra("EXTRA_BB").equals("liveex")) {
            FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), url, true, (Integer) PlayerUtils.getAspectSetting(this)[0],(Double) PlayerUtils.getAspectSetting(this)[1]);
            popup.setListener(PlayerPopupService_16.this);
            playerList.add(popup);
        }else{
            FloatingVideoPopup popup = new FloatingVideoPopup(getApplicationContext(), url, intent.getStringExtra("EXTRA_res"), intent.getIntExtra("EXTRA_higt",240), (Integer) PlayerUtils.getAspectSetting(this)[0],(Double) PlayerUtils.getAspectSetting(this)[1]);
            popup.setListener(PlayerPopupService_16.this);
            playerList.add(popup);
        }
    }
    /**
     * Counts the new popup and builds a legacy notification that is posted only below JELLY_BEAN;
     * on newer versions updateNotification supplies the posted one. Example: a "url" request
     * followed by a "note" request leaves popupCount at 1.
     */
    private void startPopup() {
        Log.w(PlayerPopupService_16.class.getName() ,"Got to play()!");
        if (requestType != null && !requestType.equals("note"))
            PlayerPopupService_16.popupCount += 1;
        Notification notification = new Notification(R.drawable.float_black, "Pop-up Player Starting", System.currentTimeMillis());

        Intent nIntent = new Intent();
        nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Intent resultIntent = new Intent();

        resultIntent.setAction("PopupAction");
        resultIntent.putExtra("RQS", 1);
        // FLAG_NO_CREATE returns only an existing PendingIntent. That is the one
        // updateNotification registers with the same "PopupAction" action and request code 0;
        // before it exists the result is null.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, resultIntent, PendingIntent.FLAG_NO_CREATE);
        notification.contentIntent = pi;
        // FLAG_NO_CLEAR keeps the user from swiping this notification away.
        notification.flags |= android.app.Notification.FLAG_NO_CLEAR;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            startForeground(1102, notification);
        }
    }

    /**
     * Restores the most recently minimized player and removes it from the pending list.
     */
    public void removeLastPlayer() {
        // Example: if popup A and then popup B are minimized, a "note" request restores B first.
        // An empty stack does nothing.
        if (pendingPlayers.size() > 0) {
            this.pendingPlayers.get(this.pendingPlayers.size()-1).restoreLayout();
            this.pendingPlayers.remove(this.pendingPlayers.size()-1);
        }
    }

    /**
     * Triggered when the last popup is closed; saves its bounds unless it was fullscreen.
     */
    @Override
    public void onPopupClosed(int x, int y, int width, int height, boolean windowed) {
        Log.d("count", PlayerPopupService_16.popupCount + "");
        // Bounds are saved only for a windowed popup on a device where PlayerUtils reports overlay
        // support.
        if (windowed && PlayerUtils.supportsOverlay(this))
            PlayerUtils.savePopupBounds(this, x,y,width,height);
        // stopSelf only asks the system to stop the service and does not end this method, so the
        // counter update below still runs.
        stopSelf();
        // The count is clamped at zero: 1 becomes 0, and 0 also stays 0 instead of becoming -1.
        PlayerPopupService_16.popupCount = (PlayerPopupService_16.popupCount-1 < 1) ? 0 : PlayerPopupService_16.popupCount-1;
    }

    /**
     * Adds a popup player to the pending players list.
     *
     * @param popup FloatingVideoPopup
     */
    @Override
    public void onPopupMinimized(FloatingVideoPopup popup) {
        // The popup stays in playerList as well. The stack is used only to restore popups.
        this.pendingPlayers.add(popup);
    }

    /**
     * Shows the artist name and playlist mode in the notification and starts loading its image.
     *
     * @param imageSource
     * @param artistName
     */

    public void startLoading(String imageSource, String artistName, boolean playlistMode) {
        // The notification is rebuilt at once with the new artist and mode, using whatever
        // albumArt is stored. onBitmapLoaded rebuilds it again once the image arrives.
        this.artistName = artistName;
        this.playlistMode = playlistMode;
        updateNotification(artistName, getResources().getString(R.string.app_name), "");

            new ImageLoader(this).loadBitmap(imageSource,this);
    }

    /**
     * Builds the small and expanded RemoteViews and wires each button to an explicit media-button
     * broadcast. On JELLY_BEAN and later it wraps them in a new foreground notification.
     */
    private void updateNotification(String artistName, String trackName, String albumName) {
        String appName = getString(R.string.popup);
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.status_bar);
        RemoteViews bigViews = new RemoteViews(this.getPackageName(), R.layout.status_bar_expanded);
        if (albumArt != null ) {
            views.setViewVisibility(R.id.status_bar_icon, View.GONE);
            views.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);
            views.setImageViewBitmap(R.id.status_bar_album_art, albumArt);
            bigViews.setImageViewBitmap(R.id.status_bar_album_art, albumArt);
        } else {
            views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
            views.setViewVisibility(R.id.status_bar_album_art, View.GONE);
            views.setImageViewResource(R.id.status_bar_album_art, R.mipmap.ic_launcher);
            bigViews.setImageViewResource(R.id.status_bar_album_art, R.mipmap.ic_launcher);
        }


        // The explicit component sends every button broadcast only to MediaButtonIntentReceiver.
        final ComponentName serviceName = new ComponentName(this,
                MediaButtonIntentReceiver.class);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.putExtra("buttonId", 1);
        mediaButtonIntent.setComponent(serviceName);
        // The KeyEvent extra carries the key code for the receiver, and "buttonId" tells the
        // buttons apart.
        mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // Every button gets its own request code because PendingIntents for the same component and
        // action that differ only in extras count as equal. With FLAG_UPDATE_CURRENT, a shared
        // code would overwrite the extras of every button using it. Codes: 1 play/pause, 2 next,
        // 20 repeat, 4 previous, 3 stop. Each is given a copy, as the extras change for the next.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 1,
                new Intent(mediaButtonIntent), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.status_bar_play, mediaPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, mediaPendingIntent);

        // The same intent object is reused. Each PendingIntent gets its own copy, so changing the
        // extras here does not alter the play button's PendingIntent.
        mediaButtonIntent.putExtra("buttonId", 2);
        mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        mediaPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 2,
                new Intent(mediaButtonIntent), PendingIntent.FLAG_UPDATE_CURRENT);

        // Playlist mode shows the previous and repeat buttons, gives the next button its next
        // icon, and picks the repeat icon from repeatMode: 0 normal, 1 repeat-one, 2 repeat-all.
        if(playlistMode) {
            views.setViewVisibility(R.id.status_bar_prev,View.VISIBLE);
            bigViews.setViewVisibility(R.id.status_bar_prev,View.VISIBLE);
            views.setViewVisibility(R.id.status_bar_repeet,View.VISIBLE);
            bigViews.setViewVisibility(R.id.status_bar_repeet,View.VISIBLE);
            views.setImageViewResource(R.id.status_bar_next, R.drawable.holo_dark_next);
            bigViews.setImageViewResource(R.id.status_bar_next, R.drawable.holo_dark_next);
            views.setOnClickPendingIntent(R.id.status_bar_next, mediaPendingIntent);
            bigViews.setOnClickPendingIntent(R.id.status_bar_next, mediaPendingIntent);

            // The repeat button sends buttonId 20 with KEYCODE_0 under its own request code, 20.
            mediaButtonIntent.putExtra("buttonId", 20);
            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
            mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 20, new Intent(mediaButtonIntent), PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.status_bar_repeet, mediaPendingIntent);
            bigViews.setOnClickPendingIntent(R.id.status_bar_repeet, mediaPendingIntent);

            if (repeatMode == 0 ) {
                views.setImageViewResource(R.id.status_bar_repeet, R.drawable.holo_dark_repeat_normal);
                bigViews.setImageViewResource(R.id.status_bar_repeet, R.drawable.holo_dark_repeat_normal);
            } else if (repeatMode == 1) {
                views.setImageViewResource(R.id.status_bar_repeet, R.drawable.holo_light_repeat_one);
                bigViews.setImageViewResource(R.id.status_bar_repeet, R.drawable.holo_light_repeat_one);
            } else if (repeatMode == 2) {
                views.setImageViewResource(R.id.status_bar_repeet, R.drawable.holo_light_repeat_all);
                bigViews.setImageViewResource(R.id.status_bar_repeet, R.drawable.holo_light_repeat_all);
            }
        } else {
            views.setViewVisibility(R.id.status_bar_prev,View.GONE);
            bigViews.setViewVisibility(R.id.status_bar_prev,View.GONE);
            views.setViewVisibility(R.id.status_bar_repeet,View.GONE);
            bigViews.setViewVisibility(R.id.status_bar_repeet,View.GONE);
            if (shuffleOn == false ) {
                views.setImageViewResource(R.id.status_bar_next, R.drawable.holo_dark_repeat_normal);
                bigViews.setImageViewResource(R.id.status_bar_next, R.drawable.holo_dark_repeat_normal);
            } else {
                views.setImageViewResource(R.id.status_bar_next, R.drawable.holo_light_repeat_one);
                bigViews.setImageViewResource(R.id.status_bar_next, R.drawable.holo_light_repeat_one);
            }

            mediaButtonIntent.putExtra("buttonId", 2);
            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
            // Request code 2 is used again with FLAG_UPDATE_CURRENT, so this KEYCODE_0 intent
            // replaces the extras of the media-next PendingIntent built above.
            mediaPendingIntent = PendingIntent.getBroadcast(
                    getApplicationContext(), 2,
                    new Intent(mediaButtonIntent), PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.status_bar_next, mediaPendingIntent);
            bigViews.setOnClickPendingIntent(R.id.status_bar_next, mediaPendingIntent);
        }


        // The previous PendingIntent is attached in both modes, even when the button is hidden.
        mediaButtonIntent.putExtra("buttonId", 4);
        mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT,new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        mediaPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 4, new Intent(mediaButtonIntent),
                PendingIntent.FLAG_UPDATE_CURRENT);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, mediaPendingIntent);
        views.setOnClickPendingIntent(R.id.status_bar_prev, mediaPendingIntent);


        // The collapse button sends buttonId 3, the value the stop command checks before tearing
        // everything down.
        mediaButtonIntent.putExtra("buttonId", 3);
        mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_MEDIA_STOP));
        mediaPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 3,
                new Intent(mediaButtonIntent),
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.status_bar_collapse, mediaPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, mediaPendingIntent);

        // The play button's icon follows paused, so it shows play while paused and pause while
        // playing.
        views.setImageViewResource(R.id.status_bar_play,paused ? R.drawable.holo_dark_play : R.drawable.holo_dark_pause);
        bigViews.setImageViewResource(R.id.status_bar_play,paused ? R.drawable.holo_dark_play : R.drawable.holo_dark_pause);


        // The track field shows the R.string.popup text, and the artist field shows the artistName
        // argument.
        views.setTextViewText(R.id.status_bar_track_name, appName);
        bigViews.setTextViewText(R.id.status_bar_track_name, appName);
        views.setTextViewText(R.id.status_bar_artist_name, artistName);
        bigViews.setTextViewText(R.id.status_bar_artist_name, artistName);
        bigViews.setTextViewText(R.id.status_bar_album_name, "");

        // Below JELLY_BEAN nothing is posted here, because startPopup handles the foreground
        // notification there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = buildNotification();
            notification.contentView = views;
            notification.bigContentView = bigViews;
            // This assignment replaces every flag set earlier, leaving only FLAG_ONGOING_EVENT.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.float_black;
            Intent notificationIntent = new Intent();
            notificationIntent.setAction("PopupAction");
            notificationIntent.putExtra("RQS", 1);
            // Request code 0 together with the "PopupAction" action is the PendingIntent that
            // startPopup later finds with FLAG_NO_CREATE. Tapping the notification sends it to
            // popupReceiver.
            PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentIntent;

            startForeground(1102, notification);
        }
    }

    /**
     * Keeps track of the album art and updates when the image has been loaded
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        albumArt = bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stopForeground(false);
            if(notification != null){

                notification.contentView.setImageViewBitmap(R.id.status_bar_album_art, albumArt);
                notification.bigContentView.setImageViewBitmap(R.id.status_bar_album_art, albumArt);
                notification.contentView.setTextViewText(R.id.status_bar_artist_name, artistName);
                notification.bigContentView.setTextViewText(R.id.status_bar_artist_name, artistName);
                final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.notify(1102, notification);
                startForeground(1102,notification);
            }
            updateNotification(artistName, getResources().getString(R.string.app_name),"");
        }
    }

}
