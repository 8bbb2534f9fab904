/*
 * Shows a video player in a floating system overlay window and manages that window's size,
 * position, fullscreen state and closing. Each constructor inflates a popup layout and registers
 * this object as a listener on the VideoViewExTexture. It then starts one kind of source, builds
 * overlay LayoutParams from PlayerUtils bounds, and posts the addView to a Handler so the window
 * appears after the constructor returns. Touches on the resize handle change the window size, and
 * onFullscreenChanged switches between a display-sized and a popw-sized layout. onUrlReady reports
 * the track to PlayerPopupService_16, seeks to a stored position and may fetch video metadata with
 * Volley. The close methods remove the view and keep the service's static popupCount and
 * playerList in step.
 */
package com.video.videodownloader.lava.FloatingManeger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.player.callback.PlaybackListener;
import app.player.callback.PlaybackStateListener;
import app.player.callback.TouchListener;
import app.player.callback.VideoPlayerListener;
import app.player.core.storage.PlaybackPositionStore;
import app.player.core.storage.VideoDetailsSaver;
import app.video.player.model.VideoInfo;
import com.Player.FloatingPlayer.Instances.PActivity;
import com.Player.FloatingPlayer.Instances.PopupEventListener;
import com.Player.FloatingPlayer.UI.CompatVideoView;
import com.Player.FloatingPlayer.UI.VideoViewExTexture;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.activitys.BottomNavigationIcon;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives control, playback, touch, fullscreen and popup events from its own
 * VideoViewExTexture. Many of these callbacks have empty bodies, so those events are dropped here.
 */
public class FloatingVideoPopup implements GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener,
        TouchListener, PlaybackListener, PlaybackStateListener, PopupEventListener, VideoPlayerListener {
    /**
     * Receives the close and minimize events. onDismiss and closeAndReturn check it for null
     * before calling it. onVideoStart calls it directly, so it must be set before playback can
     * start with popups disabled.
     */
    private PopupListener listener;
    /**
     * The single params object handed to addView and setPopupWindow. Dragging, resizing,
     * fullscreen and minimizing all change its fields in place, and a change only shows once
     * updateViewLayout is called with it.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set on ACTION_DOWN on the resize handle as the raw touch coordinate minus the current window
     * size. ACTION_MOVE subtracts it again, so the size follows the finger's movement rather than
     * jumping to the raw coordinate.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private View popupView;
    private Context context;
    /**
     * Set to true by the first onLongPress; no other method in this class writes it.
     */
    boolean longPressed = false;
    /**
     * Chooses the onScroll branch: true moves the window, false resizes it.
     */
    boolean moveMode = true;
    /**
     * Tracks which layout onFullscreenChanged applied last, so each call switches to the other
     * one.
     */
    boolean fullscreen = false;
    private WindowManager windowManager;
    /**
     * Window geometry captured by onVideoStart before it shrinks the window, and written back by
     * restoreLayout. These fields stay 0 until onVideoStart has run, so calling restoreLayout
     * earlier gives a 0×0 window at the origin.
     */
    private int savedX;
    private int savedY;
    private int savedWidth;
    private int savedHeight;
    /**
     * Stored from the constructor arguments. The posted startup runnable applies the aspect
     * setting read from PlayerUtils instead of these fields.
     */
    private double aspectRatio;
    private int aspectMode;
    /**
     * Captured when entering fullscreen and passed to updateViewLayout when leaving it.
     */
    private WindowManager.LayoutParams savedParams;
    /**
     * Playlist id and access token kept only to forward to the activity in onQueryChanged.
     */
    private String playlistId;
    private String accessToken;
    /**
     * Tags the source kind: "Playlist", "Path1", "Path2", "urlr" or "Normal". Only the "Playlist"
     * value is compared anywhere in this class, in isPlaylistMode, restoreLayout, onVideoStart and
     * onQueryChanged.
     */
    private String sourceMode;
    /**
     * Guards the stored-position seek in onUrlReady so it runs at most once per popup, even though
     * onUrlReady can fire for each new URL.
     */
    private boolean seekedToSaved;
    /**
     * True in the URL-based constructors that set it. When true, onUrlReady skips the metadata
     * request.
     */
    private boolean fromUrl;
    private VideoViewExTexture videoView;
    /**
     * Playback position in milliseconds, read from the view when the popup closes and written to
     * positionStore.
     */
    private int savedPosition;
    /**
     * Keyed by videoId. onUrlReady reads from it, and onDismiss and closeAndRelease write to it.
     */
    private PlaybackPositionStore positionStore;
    /**
     * Set from the metadata response in loadVideoDetails. onQueryChanged forwards its first map as
     * the "array" extra when the list is not empty.
     */
    protected ArrayList<HashMap<String, String>> playlistItems;
    /**
     * Passed to onPopupClosed. onFullscreenChanged sets it to false in fullscreen and back to true
     * when leaving.
     */
    private boolean windowed=true;
    /**
     * Used as the position-store key and as the "url" extra for the live path. The first
     * constructor never assigns it, so it stays null there.
     */
    String videoId;

    /**
     * Builds a playlist popup. A null accessToken loads the playlist by id; otherwise it is loaded
     * with the token.
     */
    public FloatingVideoPopup(final Context context, String listId, String title, int quality, boolean autoPlay, String accessToken) {
        this.context=context;
        // Marks this popup as a playlist, which later makes isPlaylistMode true and changes the
        // onQueryChanged hand-off.
        sourceMode = "Playlist";
        positionStore = new PlaybackPositionStore(context);
        this.playlistId=listId;
        this.accessToken=accessToken;
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The v16 layout is chosen only when both supportsPip and isLowEndDevice return true; in
        // every other case the "no" variant is inflated.
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);
        // The handle is looked up by id and may be absent from the inflated layout, hence the null
        // check. Constructors that call setOnTouchListener on it without a check require the
        // layout to contain R.id.see.
        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null) {
            resizeHandle.setOnTouchListener(this);
        }
        videoView = popupView.findViewById(R.id.youtube_view);
        // Puts the view in popup mode and hides its more button when popups are enabled. It then
        // takes this object as the control listener before the source is started below.
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setControlListener(this);
        if (accessToken == null)
            videoView.playPlaylistId(listId, title, quality, autoPlay);
        else
            videoView.playPlaylistWithToken(listId, accessToken, title, quality, autoPlay);
        videoView.setPlayerCallback(this);
        videoView.setTouchListener(this);
        videoView.setPlayerCallback(this);
        videoView.setFullscreenListener(this);
        videoView.setAnimateControls(false);
        // getColors is called once per argument, and the entries are passed in the order 3, 0, 1,
        // 2.
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        // Built from a default LayoutParams: flags come from PlayerUtils, and the format is opaque
        // rather than translucent.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlay windows. TYPE_PHONE
        // is used only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // getPopupBounds returns the window as x, y, width, height in that order.
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one. Posting the addView lets the caller finish setup, such as
        // setListener, before the window is attached.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                // The view gets the same WindowManager, root view and params object, so its own
                // layout changes act on this window.
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    // Any exception from reading or casting the aspect setting is caught and
                    // printed, so a bad setting does not stop the window from being shown.
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Plays a list of URLs with titles, starting at startUrl. The aspectMode and aspectRatio
     * parameters share their names with the fields.
     */
    public FloatingVideoPopup(final Context context, ArrayList<String> urls, ArrayList<String> titles, String startUrl, Integer aspectMode, Double aspectRatio){
        this.context=context;
        // The start URL doubles as the key for saved playback positions.
        videoId=startUrl;
        positionStore = new PlaybackPositionStore(context);
        sourceMode = "Path1";
        aspectRatio=aspectRatio;
        aspectMode=aspectMode;
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);

        Button resizeHandle = popupView.findViewById(R.id.see);
        resizeHandle.setOnTouchListener(this);
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setControlListener(this);
        // This constructor also registers for video-loaded events, which the playlist constructor
        // does not.
        videoView.setVideoLoadedListener(this);
        videoView.setPlayerCallback(this);
        positionStore = new PlaybackPositionStore(FloatingVideoPopup.this.context);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        // In this constructor videoId holds the entry of urls to start from.
        videoView.playPlaylist(videoId,urls,titles);
        // Marks the source as URL-based, so onUrlReady does not request metadata for these
        // entries.
        fromUrl=true;
        videoView.setFullscreenListener(this);
        videoView.setTouchListener(this);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        // The same overlay params as every other constructor: PlayerUtils flags, opaque format and
        // an O-dependent window type.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The window is attached in a later message on this thread's queue, so the constructor
        // returns before addView runs.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same URL-list playback as the previous constructor, but without an aspect mode argument.
     */
    public FloatingVideoPopup(final Context context, ArrayList<String> urls, ArrayList<String> titles, String startUrl, Double aspectRatio){
        this.context=context;
        videoId=startUrl;
        positionStore = new PlaybackPositionStore(context);
        sourceMode = "Path1";
        aspectRatio=aspectRatio;
        aspectMode=aspectMode;
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);

        Button resizeHandle = popupView.findViewById(R.id.see);
        resizeHandle.setOnTouchListener(this);
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setControlListener(this);
        videoView.setVideoLoadedListener(this);
        videoView.setPlayerCallback(this);
        positionStore = new PlaybackPositionStore(FloatingVideoPopup.this.context);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        // Starts the list at videoId, the start URL.
        videoView.playPlaylist(videoId,urls,titles);
        // Set after the list starts, but before any onUrlReady can be delivered on this thread, so
        // the metadata lookup is still skipped.
        fromUrl=true;
        videoView.setFullscreenListener(this);
        videoView.setTouchListener(this);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Attachment, setPopupWindow and the aspect setting happen in this posted runnable, in
        // that order.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Plays a single URL with a title and stores the given aspect mode and ratio in the fields.
     */
    public FloatingVideoPopup(final Context context, String url, String title, int aspectMode, double aspectRatio) {
        this.context=context;
        videoId=url;
        positionStore = new PlaybackPositionStore(context);
        sourceMode = "Path1";
        this.aspectRatio=aspectRatio;
        this.aspectMode=aspectMode;
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);

        Button resizeHandle = popupView.findViewById(R.id.see);
        resizeHandle.setOnTouchListener(this);
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setControlListener(this);
        videoView.setVideoLoadedListener(this);
        videoView.setPlayerCallback(this);
        positionStore = new PlaybackPositionStore(FloatingVideoPopup.this.context);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        // playUrl starts playback from the URL; videoId also serves as the position-store key.
        videoView.playUrl(videoId,title);
        // Marks the source as URL-based, so metadata is not requested.
        fromUrl=true;
        videoView.setFullscreenListener(this);
        videoView.setTouchListener(this);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Initial placement and size come from PlayerUtils rather than from the aspect arguments.
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Deferred attach: the window is added on the next pass of this thread's message loop.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a popup for a single URL that starts at startPosition.
     */
    public FloatingVideoPopup(final Context context, String url, String title, int aspectMode, double aspectRatio, int startPosition, boolean autoPlay) {
        this.context=context;
        videoId=url;
        sourceMode = "Path1";
        this.aspectRatio=aspectRatio;
        this.aspectMode=aspectMode;
        positionStore = new PlaybackPositionStore(context);
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);

        Button resizeHandle = popupView.findViewById(R.id.see);
        resizeHandle.setOnTouchListener(this);
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setControlListener(this);
        videoView.setVideoLoadedListener(this);
        videoView.setPlayerCallback(this);
        positionStore = new PlaybackPositionStore(FloatingVideoPopup.this.context);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        // Passes startPosition to loadVideo, so playback begins there rather than at a stored
        // position. onUrlReady can still seek to a stored position if compact layout is on.
        videoView.loadVideo(videoId,title,startPosition);
        // Marks the source as URL-based, so metadata is not requested.
        fromUrl=true;
        videoView.setFullscreenListener(this);
        videoView.setTouchListener(this);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Initial geometry comes from PlayerUtils bounds.
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The window is attached after the constructor returns, through the posted runnable.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a popup for a URL played with its MIME type.
     */
    public FloatingVideoPopup(final Context context, String url, String title, String mime, int aspectMode, double aspectRatio) {
        this.context=context;
        videoId=url;
        sourceMode = "Path2";
        this.aspectRatio=aspectRatio;
        this.aspectMode=aspectMode;
        positionStore = new PlaybackPositionStore(context);
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);

        Button resizeHandle = popupView.findViewById(R.id.see);
        resizeHandle.setOnTouchListener(this);
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setControlListener(this);
        videoView.setVideoLoadedListener(this);
        videoView.setPlayerCallback(this);
        positionStore = new PlaybackPositionStore(FloatingVideoPopup.this.context);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        // playUrlWithMime hands the MIME type to the view together with the URL and title.
        videoView.playUrlWithMime(videoId,title,mime);
        // Marks the source as URL-based, so the metadata request is skipped.
        fromUrl=true;
        videoView.setFullscreenListener(this);
        videoView.setTouchListener(this);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The posted runnable attaches the window and applies the aspect setting.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Like the previous constructor, but starts at startPosition. fromUrl stays false, so metadata is
     * fetched once the URL is ready.
     */
    public FloatingVideoPopup(final Context context, String url, String title, String mime, int aspectMode, double aspectRatio, int startPosition) {
        this.context=context;
        videoId=url;
        sourceMode = "Path2";
        this.aspectRatio=aspectRatio;
        this.aspectMode=aspectMode;
        positionStore = new PlaybackPositionStore(context);
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);

        Button resizeHandle = popupView.findViewById(R.id.see);
        resizeHandle.setOnTouchListener(this);
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setControlListener(this);
        videoView.setVideoLoadedListener(this);
        videoView.setPlayerCallback(this);
        positionStore = new PlaybackPositionStore(FloatingVideoPopup.this.context);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        // Starts at startPosition. Because fromUrl is not set, the first onUrlReady sends a
        // metadata request using the URL it reports.
        videoView.playUrlWithMimeAt(videoId,title,mime,startPosition);
        videoView.setFullscreenListener(this);
        videoView.setTouchListener(this);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The window attaches on a later message, like in every other constructor.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Builds a popup for a video id with its title and stream quality. fromUrl stays false, so
     * metadata is fetched.
     */
    public FloatingVideoPopup(final Context context, String id, String title, int quality, int aspectMode, double aspectRatio) {
        this.context=context;
        videoId=id;
        this.aspectRatio=aspectRatio;
        this.aspectMode=aspectMode;
        positionStore = new PlaybackPositionStore(context);
        // Tags the source as "urlr"; fromUrl stays false, so onUrlReady requests metadata for the
        // URL the player reports.
        sourceMode = "urlr";
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);
        // The handle is optional here; without it the window can't be resized by touch.
        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null) {
            resizeHandle.setOnTouchListener(this);
        }
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setControlListener(this);
        videoView.setVideoLoadedListener(this);
        videoView.setPlayerCallback(this);
        positionStore = new PlaybackPositionStore(FloatingVideoPopup.this.context);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        // Starts the video from its id at the requested quality.
        videoView.playYoutubeVideo(videoId,title,quality);
        videoView.setTouchListener(this);
        videoView.setFullscreenListener(this);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Window attachment is deferred to the Handler, as in every other constructor.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Plays one entry chosen from a prepared stream list at startPosition. Depending on the
     * device, it either uses the system player or is given an existing MediaPlayer and Uri.
     */
    public FloatingVideoPopup(final Context context, List<VideoInfo> streamList, VideoInfo selected, int startPosition,int aspectMode, double aspectRatio, MediaPlayer mediaPlayer,Uri mediaUri) {
        this.context=context;
        sourceMode = "urlr";
        positionStore = new PlaybackPositionStore(context);
        this.aspectRatio=aspectRatio;
        this.aspectMode=aspectMode;
        // The selected item's videoId becomes the position-store key.
        videoId=selected.videoId;
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);
        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null) {
            resizeHandle.setOnTouchListener(this);
        }
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setControlListener(this);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        // The system player type is used only when supportsPip is false and the SDK is below
        // JELLY_BEAN_MR1. In all other cases the supplied MediaPlayer and Uri are passed to the
        // view.
        if (!PlayerUtils.supportsPip(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            videoView.setPlayerType(CompatVideoView.TYPE_SYSTEM);
        else
            videoView.setExternalPlayerSource(mediaPlayer,mediaUri);
        // Playback starts only after the player source has been chosen above.
        videoView.playVideoItem(selected,streamList,startPosition);
        videoView.setPlayerCallback(this);
        videoView.setTouchListener(this);
        videoView.setFullscreenListener(this);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The window attaches after the constructor returns.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reopens a playlist popup from a known list, index and stream selection, and may take over an
     * existing MediaPlayer.
     */
    public FloatingVideoPopup(final Context context, String listId, String accessToken, int playlistIndex, final ArrayList<HashMap<String, String>> items, List<VideoInfo> streamList, VideoInfo selected, int startPosition, int aspectMode, double aspectRatio, MediaPlayer mediaPlayer, Uri mediaUri) {
        this.context=context;
        sourceMode = "Playlist";
        positionStore = new PlaybackPositionStore(context);
        this.aspectRatio=aspectRatio;
        this.playlistId=listId;
        this.accessToken=accessToken;
        this.aspectMode=aspectMode;
        videoId=selected.videoId;
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);
        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null) {
            resizeHandle.setOnTouchListener(this);
        }
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        videoView.setControlListener(this);
        // The resolution setting supplies a String at index 0 and an int at index 1, cast here to
        // match setPlaylistSource.
        videoView.setPlaylistSource(
                (String)PlayerUtils.getResolutionSetting(context)[0],
                (int)PlayerUtils.getResolutionSetting(context)[1]);
        videoView.setPlayerCallback(this);
        // The list is assigned before playlist mode is enabled and the index is selected, so
        // playlistIndex selects an entry in this list.
        videoView.playlist = items;
        videoView.setPlaylistEnabled(true);
        videoView.selectPlaylistIndex(playlistIndex);
        // Same player-source choice as the stream-list constructor: system player only when
        // supportsPip is false and the SDK is below JELLY_BEAN_MR1.
        if (!PlayerUtils.supportsPip(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            videoView.setPlayerType(CompatVideoView.TYPE_SYSTEM);
        else
            videoView.setExternalPlayerSource(mediaPlayer,mediaUri);
        // Starts the selected stream after the playlist index has been selected.
        videoView.playVideoItem(selected,streamList,startPosition);
        videoView.setTouchListener(this);
        videoView.setFullscreenListener(this);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Deferred attach, identical to the other constructors.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same playlist setup as the previous constructor, but no external MediaPlayer is supplied and
     * no player type is set.
     */
    public FloatingVideoPopup(final Context context, String listId, String accessToken, int playlistIndex,  final ArrayList<HashMap<String, String>> items, List<VideoInfo> streamList, VideoInfo selected, int startPosition,int aspectMode, double aspectRatio) {
        this.context=context;
        sourceMode = "Playlist";
        positionStore = new PlaybackPositionStore(context);
        this.aspectRatio=aspectRatio;
        this.playlistId=listId;
        this.accessToken=accessToken;
        this.aspectMode=aspectMode;
        videoId=selected.videoId;
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);
        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null) {
            resizeHandle.setOnTouchListener(this);
        }
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        videoView.setControlListener(this);
        videoView.setPlaylistSource(
                (String)PlayerUtils.getResolutionSetting(context)[0],
                (int)PlayerUtils.getResolutionSetting(context)[1]);
        videoView.setPlayerCallback(this);
        // The list is assigned before playlist mode is enabled and the index selected, so
        // playlistIndex refers to an entry in this list.
        videoView.playlist = items;
        videoView.setPlaylistEnabled(true);
        videoView.selectPlaylistIndex(playlistIndex);
        // Playback starts before the seek-bar colours are set in this constructor.
        videoView.playVideoItem(selected,streamList,startPosition);
        videoView.setTouchListener(this);
        videoView.setFullscreenListener(this);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);


        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The first posted runnable attaches the window.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Plays a stream-list entry. When hide is true, it also queues an immediate minimize after the
     * window is attached.
     */
    public FloatingVideoPopup(final Context context, List<VideoInfo> streamList, VideoInfo selected, int startPosition,int aspectMode, double aspectRatio, boolean hide) {
        this.context=context;
        sourceMode = "urlr";
        positionStore = new PlaybackPositionStore(context);
        this.aspectRatio=aspectRatio;
        this.aspectMode=aspectMode;
        // The selected item's videoId is the position-store key.
        videoId=selected.videoId;
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);
        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null) {
            resizeHandle.setOnTouchListener(this);
        }
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        // Only the control, touch and fullscreen listeners are registered here; the player
        // callback is not.
        videoView.setControlListener(this);
        videoView.setTouchListener(this);
        videoView.setFullscreenListener(this);
        videoView.setAnimateControls(false);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        // Starts the selected stream at startPosition.
        videoView.playVideoItem(selected,streamList, startPosition);

        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Both runnables go to the same Handler. Messages on one queue run in posting order, so
        // the minimize always follows the addView.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // onVideoStart reads none of its arguments, so nulls are passed. It is posted after the
        // addView, by when the service has set the listener.
        if (hide) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    onVideoStart(null, null, null, null, null, null, null);
                }
            });
        }
    }



    /**
     * Plays a plain URL in "Normal" mode, starting at playlist index 0.
     */
    public FloatingVideoPopup(final Context context, String url,boolean autoPlay,int aspectMode, double aspectRatio) {
        this.context=context;
        videoId = url;
        sourceMode = "Normal";
        this.aspectRatio=aspectRatio;
        this.aspectMode=aspectMode;
        new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context))
            popupView = inflater.inflate(R.layout.popuplayout_v16, null);
        else
            popupView = inflater.inflate(R.layout.popuplayoutno_v16, null);
        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null) {
            resizeHandle.setOnTouchListener(this);
        }
        positionStore = new PlaybackPositionStore(context);
        videoView = popupView.findViewById(R.id.youtube_view);
        videoView.setMode("popup");
        videoView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        // The index is reset before loading, so the view starts at entry 0.
        videoView.playlistIndex = 0;
        videoView.setControlListener(this);
        videoView.setAnimateControls(false);
        // The URL is passed as both arguments of loadUrl.
        videoView.loadUrl(videoId, videoId);
        videoView.setTouchListener(this);
        videoView.setSeekBarColors(
                PlayerUtils.getColors(context)[3],
                PlayerUtils.getColors(context)[0],
                PlayerUtils.getColors(context)[1],
                PlayerUtils.getColors(context)[2]);
        videoView.setFullscreenListener(this);

        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  //Android version greater than or equal to O
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];


        // This constructor gets the WindowManager from the application context rather than from
        // the passed context.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // Deferred attach, as in the other constructors.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                videoView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    videoView.applyAspect((Integer) PlayerUtils.getAspectSetting(context)[0], (Double) PlayerUtils.getAspectSetting(context)[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes the popup from its own dismiss event. It switches the player to the system type,
     * saves the position when compact layout is on, and removes the window. Then it either reports
     * the final geometry to the listener or hands the service to the next popup.
     */
    @Override
    public void onDismiss() {
        videoView.setPlayerType(CompatVideoView.TYPE_SYSTEM);
        // The geometry is captured before the view is removed, for the onPopupClosed call below.
        int x = layoutParams.x;
        int y = layoutParams.y;
        int width = layoutParams.width;
        int height = layoutParams.height;

        // Positions are saved only with compact layout on. If getPositionMs throws, 0 is stored,
        // and onUrlReady skips the seek for saved values that are not above 0.
        if (PlayerUtils.isCompactLayout(context)) {
            try {
                savedPosition = (int) videoView.getPositionMs();
            } catch (Exception e) {
                savedPosition = 0;
            }
            try {
                if (PlayerUtils.isCompactLayout(context)) {
                    positionStore.savePosition(videoId,savedPosition);
                }
            } catch (Exception e) {
            }
        }


        try {
            // removeView throws if the view is not attached, for example when it was already
            // removed or the posted addView has not run yet. The exception is swallowed so closing
            // can continue.
            windowManager.removeView(popupView);
        } catch (Exception ignored) {
        }

        // popupCount - 1 < 1 means this was the last popup, which includes counts already at 0 or
        // below. For example, a count of 1 gives 0 and takes this branch; a count of 3 is
        // decremented to 2 and takes the else branch.
        if (PlayerPopupService_16.popupCount - 1 < 1) {
            // last popup
            PlayerPopupService_16.popupCount = 0;
            if (listener != null) {
                listener.onPopupClosed(x, y, width, height, windowed);
            }
        } else {
            // still popups
            PlayerPopupService_16.popupCount--;

            try {
                // After this popup is removed from playerList, the last element becomes the active
                // one. The service's paused flag mirrors whether that popup's view is playing, and
                // startLoading gets its current video name (or "" when there is none), its title
                // and its playlist mode.
                PlayerPopupService_16.playerList.remove(this);
                PlayerPopupService_16.instance.paused = !PlayerPopupService_16.playerList.get(PlayerPopupService_16.playerList.size() - 1).getVideoView().isPlaying();
                PlayerPopupService_16.instance.startLoading(
                        PlayerPopupService_16.playerList.get(PlayerPopupService_16.playerList.size() - 1).getVideoView().getCurrentVideo() !=null?PlayerPopupService_16.playerList.get(PlayerPopupService_16.playerList.size() - 1).getVideoView().getCurrentVideo().name:"",
                        PlayerPopupService_16.playerList.get(PlayerPopupService_16.playerList.size() - 1).getVideoView().title,
                        PlayerPopupService_16.playerList.get(PlayerPopupService_16.playerList.size() - 1).isPlaylistMode()
                );
            } catch (Exception e) {
                // If playerList is empty after the removal, get(size() - 1) throws. That exception
                // lands here and is only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for the playlist constructors, which set sourceMode to "Playlist".
     */
    public boolean isPlaylistMode() {
        return sourceMode.equals("Playlist");
    }

    /**
     * Closes the popup and resets its player. It saves the position like onDismiss but only
     * adjusts popupCount; it does not call the listener or touch playerList or the service.
     */
    public void closeAndRelease() {
        videoView.setPlayerType(CompatVideoView.TYPE_SYSTEM);
        int x = layoutParams.x;
        int y = layoutParams.y;
        int width = layoutParams.width;
        int height = layoutParams.height;

        // Same save rule as onDismiss: only with compact layout, and 0 if the position can't be
        // read.
        if (PlayerUtils.isCompactLayout(context)) {
            try {
                savedPosition = (int) videoView.getPositionMs();
            } catch (Exception e) {
                savedPosition = 0;
            }
            try {
                if (PlayerUtils.isCompactLayout(context)) {
                    positionStore.savePosition(videoId,savedPosition);
                }
            } catch (Exception e) {
            }
        }


        try {
            windowManager.removeView(popupView);
        } catch (Exception ignored) {
        }

        // The player is reset after the window is removed; any failure is ignored.
        try {
            videoView.resetPlayer();
        } catch (Exception ignored) {
        }

        // Clamps the counter to 0 for the last popup and otherwise decrements it by one.
        if(PlayerPopupService_16.popupCount-1<1) {
            //the last one when popup closed
            PlayerPopupService_16.popupCount = 0;
        }
        else{
            PlayerPopupService_16.popupCount--;
        }
    }

    /**
     * Closes the window while leaving the player with the default player type. onQueryChanged uses
     * this path after handing the player to an activity, and unlike onDismiss it saves no
     * position.
     */
    public void closeAndReturn() {
        videoView.setPlayerType(CompatVideoView.TYPE_DEFAULT);
        int x = layoutParams.x;
        int y = layoutParams.y;
        int width = layoutParams.width;
        int height = layoutParams.height;

        try {
            windowManager.removeView(popupView);
        } catch (Exception ignored) {
        }

        // Same counter rule as onDismiss: the last popup reports its geometry and windowed state
        // to the listener.
        if (PlayerPopupService_16.popupCount - 1 < 1) {
            // exit
            PlayerPopupService_16.popupCount = 0;
            if (listener != null) {
                listener.onPopupClosed(x, y, width, height, windowed);
            }
        } else {
            // previous popup
            PlayerPopupService_16.popupCount--;
            // Makes the last remaining popup the active one in the service. Exceptions, including
            // an empty list, are swallowed without logging.
            try {
                PlayerPopupService_16.playerList.remove(this);
                PlayerPopupService_16.instance.paused = !PlayerPopupService_16.playerList.get(PlayerPopupService_16.playerList.size() - 1).getVideoView().isPlaying();
                PlayerPopupService_16.instance.startLoading(PlayerPopupService_16.playerList.get(PlayerPopupService_16.playerList.size() - 1).getVideoView().getCurrentVideo() !=null?PlayerPopupService_16.playerList.get(PlayerPopupService_16.playerList.size() - 1).getVideoView().getCurrentVideo().name:"",
                        PlayerPopupService_16.playerList.get(PlayerPopupService_16.playerList.size() - 1).getVideoView().title,
                        PlayerPopupService_16.playerList.get(PlayerPopupService_16.playerList.size() - 1).isPlaylistMode()
                );
            } catch (Exception e) {
            }
        }
    }

    /**
     * The gesture callbacks return false, so they never claim the events passed to them.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        Log.d("OnSroll", "onDown");
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("OnSroll", "onFling");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Log.d("OnSroll", "onLongPress");
        if (!longPressed) {
            longPressed = true;
            Log.d("OnSroll", "onLongPressT");
        }
    }

    /**
     * Either moves or resizes the window by the offset between the two events, then applies the
     * change with updateViewLayout.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("OnSroll", "start= " + (int) (e2.getX() - e1.getX()) + " , finesh= " + (int) (e2.getY() - e1.getY()) + " , vx=" + (layoutParams.width - (int) (e2.getX() - e1.getX())) + " , v2=" + layoutParams.width);
        if (moveMode) {
            // Each step is capped so the right and bottom edges don't pass the display edge; there
            // is no cap on the left or top. For example, with display width 1080, width 400 and x
            // 600, there is 80 px of room, so a drag of 120 moves x only to 680.
            layoutParams.x += Math.min((int) (e2.getX() - e1.getX()), windowManager.getDefaultDisplay().getWidth() - (layoutParams.width) - layoutParams.x);
            layoutParams.y += Math.min((int) (e2.getY() - e1.getY()), windowManager.getDefaultDisplay().getHeight() - (layoutParams.height) - layoutParams.y);
        } else {
            // Width is kept in 150..300 and height in 150..400. For example, width 250 with a drag
            // of -100 gives 350, which is capped to 300.
            layoutParams.width = Math.min(Math.max((layoutParams.width) - (int) (e2.getX() - e1.getX()), 150), 300);
            layoutParams.height = Math.min(Math.max((layoutParams.height) - (int) (e2.getY() - e1.getY()), 150), 400);
        }
        windowManager.updateViewLayout(popupView, layoutParams);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        Log.d("OnSroll", "onShowPress");

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Sets the size on the params without updateViewLayout, so the 200×200 size only shows at
        // the next layout update.
        layoutParams.width = 200;
        layoutParams.height = 200;
        Log.d("OnSroll", "onSingleTapUp");
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // An ACTION_OUTSIDE on the video area dims the popup to 40% opacity. Any other event on it
        // brings full opacity back. Events on the resize handle never change the opacity.
        if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE&& view.getId()!=R.id.see) {
            layoutParams.alpha = 0.4f;
            windowManager.updateViewLayout(popupView, layoutParams);
        } else if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE&& view.getId()!=R.id.see){
            // The exact float comparison works because this class only ever assigns 0.4f or 1f to
            // alpha.
            if(layoutParams.alpha == 0.4f) {
                layoutParams.alpha = 1f;
                windowManager.updateViewLayout(popupView, layoutParams);
            }
        }
        // Only the resize handle changes the size; touches on other views fall through to the
        // return.
        if (view.getId()==R.id.see){
            int x = (int) motionEvent.getRawX();
            int y = (int) motionEvent.getRawY();
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // For example, a raw x of 900 with width 600 gives an offset of 300. A later
                    // move to raw x 1000 sets the width to 700.
                    dragOffsetX = x - layoutParams.width;
                    dragOffsetY = y - layoutParams.height;
                    Log.d("Rowxy", dragOffsetX + "," + dragOffsetY);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    layoutParams.width = x - dragOffsetX ;
                    Log.d("Rowxy", x + dragOffsetX + "," +layoutParams.width );
                    layoutParams.height = y - dragOffsetY ;
                    // Width may not drop below 0.5625 × popw, and height not below 0.5625² × popw;
                    // there is no upper limit. With popw 640, the minimums are 360 and (int) 202.5
                    // = 202.
                    if(layoutParams.width< 0.5625 * context.getResources().getDimensionPixelSize(R.dimen.popw)){
                        layoutParams.width= (int) ( 0.5625 * context.getResources().getDimensionPixelSize(R.dimen.popw) );
                    }
                    if(layoutParams.height< 0.5625*0.5625 * context.getResources().getDimensionPixelSize(R.dimen.popw)){
                        layoutParams.height= (int) ( context.getResources().getDimensionPixelSize(R.dimen.popw) * 0.5625 * 0.5625 );
                    }
                    windowManager.updateViewLayout(popupView,layoutParams);
                    break;
            }
        }


        Log.d("Row",view.getId()+"");
        // Returning true marks every event as consumed, so the touched view's own onTouchEvent
        // does not receive it.
        return true;
    }

    public VideoViewExTexture getVideoView(){
        return videoView;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size. If
     * the identifier is not found, getIdentifier returns 0 and so does this method.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Undoes the minimize from onVideoStart by writing back the saved geometry. For playlists it
     * calls applyPlayerState with the flags reversed, and it shows the view again under the same
     * supportsPip condition that hid it.
     */
    public void restoreLayout() {
        layoutParams.width = savedWidth;
        layoutParams.height = savedHeight;
        layoutParams.y = savedY;
        layoutParams.x = savedX;
        if (sourceMode.equals("Playlist"))
            videoView.applyPlayerState(false, true);
        if (PlayerUtils.supportsPip(context))
            popupView.setVisibility(View.VISIBLE);
        windowManager.updateViewLayout(popupView,layoutParams);
    }


    /**
     * onPopupClosed is called only when the last popup closes through onDismiss or closeAndReturn.
     * onPopupMinimized is called from onVideoStart.
     */
    public interface PopupListener {
        void onPopupClosed(int x, int y, int width, int height,boolean windowed);
        void onPopupMinimized(FloatingVideoPopup popup);
    }


    /**
     * Should be called before the posted startup messages run, since onVideoStart uses the
     * listener without a null check.
     */
    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    /**
     * Click events are ignored.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * This parses a response with an "items" array, producing one map per item. If a field is
     * missing, the remaining keys of that map stay unset, but the partial map is still added. A
     * missing dislike count only leaves numDislikes null. A body that does not parse or lacks the
     * array gives an empty list.
     */
    ArrayList<HashMap<String, String>> parseVideoItems(String result) {
        // The current time is read once and used as the reference for every item's relative
        // publish time.
        Calendar calendar = Calendar.getInstance();

        JSONObject jsonObj = null;
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        // Parsing all titles and video urls
        items.clear();
        try {
            jsonObj = new JSONObject(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return items;
        }

        JSONArray itemArray = null;
        try {
            itemArray = jsonObj.getJSONArray("items");
        } catch (JSONException e1) {
            e1.printStackTrace();
            return items;
        }
        // One map is added per array entry, in array order, so index 0 matches the first returned
        // video.
        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject item = null;
            try {
                item = itemArray.getJSONObject(i);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            HashMap<String, String> map = new HashMap<String, String>();
            try {

                // Keys are filled in this order, and the first missing field ends the block. For
                // example, an item without "statistics" yields a map holding only IdVedio.
                map.put("IdVedio", item.getString("id"));
                map.put("numLikes", item.getJSONObject("statistics").getString("likeCount"));
                map.put("numDislikes", item.getJSONObject("statistics").optString("dislikeCount", null));
                map.put("viewCount", item.getJSONObject("statistics").getString("viewCount"));
                map.put("title", item.getJSONObject("snippet").getString("title"));
                map.put("type", "video");
                map.put("author", item.getJSONObject("snippet").getString("channelTitle"));
                map.put("userId", item.getJSONObject("snippet").getString("channelId"));
                map.put("channelId", item.getJSONObject("snippet").getString("channelId"));
                // The raw duration string is converted to the colon format by formatIsoDuration.
                map.put("duration", formatIsoDuration(item.getJSONObject("contentDetails").getString("duration")));
                map.put("description", item.getJSONObject("snippet").getString("description"));
                // The thumbnail URL is derived from a watch address built from the item id.
                map.put("img", PlayerUtils.getThumbnailUrl("http://www.youtube.com/watch?v=" + item.getString("id")));
                // The publish timestamp is formatted relative to the time captured at the start of
                // the method.
                map.put("published", PlayerUtils.formatRelativeTime(item.getJSONObject("snippet").getString("publishedAt"), calendar.getTime()));
            } catch (JSONException e) {
            }
            // The map is added even when the block above stopped early, so callers must allow
            // missing keys.
            items.add(map);
        }
        return items;
    }

    // converts YouTube duration (PT15M51S) to (15:51)
    String formatIsoDuration(String isoTime) {
        String result = "";
        try {
            // Only the PT prefix is removed; other ISO-8601 designators such as days are not
            // handled here.
            isoTime = isoTime.replace("PT", "");
            String hoursStr = "";
            String minutesStr = "";
            String secondsStr = "";
            if (isoTime.contains("H"))
                hoursStr = PlayerUtils.substringBetween(isoTime, "", "H");
            // When hours are present, minutes are read between H and M; otherwise they are read
            // from the start of the string up to M.
            if (!hoursStr.equals("")) {
                hoursStr = String.format("%02d", Long.valueOf(hoursStr));
                result = hoursStr + ":";
                if (isoTime.contains("M"))
                    minutesStr = PlayerUtils.substringBetween(isoTime, "H", "M");
            } else {
                if (isoTime.contains("M"))
                    minutesStr = PlayerUtils.substringBetween(isoTime, "", "M");
            }

            if (!minutesStr.equals("")) {
                minutesStr = String.format("%02d", Long.valueOf(minutesStr));
                result += minutesStr + ":";
                if (isoTime.contains("S"))
                    secondsStr = PlayerUtils.substringBetween(isoTime, "M", "S");
            } else {
                // Without minutes, "00:" is written, and seconds are read after H or from the
                // start, depending on whether hours exist.
                result += "00:";
                if (!hoursStr.equals("")) {
                    if (isoTime.contains("S"))
                        secondsStr = PlayerUtils.substringBetween(isoTime, "H", "S");
                } else {
                    if (isoTime.contains("S"))
                        secondsStr = PlayerUtils.substringBetween(isoTime, "", "S");
                }
            }

            // A missing seconds part is written as "00", so an input with only minutes ends in
            // ":00".
            if (!secondsStr.equals("")) {
                secondsStr = String.format("%02d", Long.valueOf(secondsStr));
                result += secondsStr;
            } else
                result += "00";
        } catch (Exception e) {
            // A non-numeric part makes Long.valueOf throw. The exception is printed and whatever
            // was built so far is returned, for example "01:" if the minutes fail after the hours.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Toggles between fullscreen and windowed layout on each call. The windowed flag passed to
     * onPopupClosed follows the toggle.
     */
    @Override
    public void onFullscreenChanged(boolean landscape, MediaPlayer player, boolean fullscreenClicked) {
        Log.d("err","ss"+windowManager.getDefaultDisplay().getOrientation());
        if (!fullscreen){

            // savedParams refers to the same LayoutParams object, not a copy, so the windowed size
            // set later on layoutParams is what the exit branch applies.
            savedParams=layoutParams;
            windowed=false;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // When the bb string resource reads "2", the window takes the display's reported width
            // and its height minus the status bar, whatever the rotation.
            if (context.getString(R.string.bb).equals("2")) {

        layoutParams.width =windowManager.getDefaultDisplay().getWidth();
        layoutParams.height = (windowManager.getDefaultDisplay().getHeight()-getStatusBarHeight());}
        else {
            // At ROTATION_90 and ROTATION_270 the reported size is already landscape. In any other
            // rotation, width and height are swapped so the window is landscape-shaped. For
            // example, a 1080×2340 display with a 63 px status bar gives 2340 × 1017.
            if (windowManager.getDefaultDisplay().getOrientation() == Surface.ROTATION_90
                    || windowManager.getDefaultDisplay().getOrientation() == Surface.ROTATION_270) {
                layoutParams.width = windowManager.getDefaultDisplay().getWidth();
                layoutParams.height = (windowManager.getDefaultDisplay().getHeight() - getStatusBarHeight());
            } else {

                layoutParams.height = windowManager.getDefaultDisplay().getWidth() - getStatusBarHeight();
                layoutParams.width = (windowManager.getDefaultDisplay().getHeight());
                }
            }
            // The new size takes effect here; x and y keep their current values.
            windowManager.updateViewLayout(popupView,layoutParams);
            // Player gestures are enabled only while fullscreen and disabled again on exit.
            videoView.setGestureEnabled(true);

            // The fullscreen button's background switches between selfulloff in fullscreen and
            // selfulls in windowed mode.
            videoView.fullscreenButton.setBackgroundResource(R.drawable.selfulloff);

            fullscreen = true;
        }
        else{

            windowed=true;
            videoView.fullscreenButton.setBackgroundResource(R.drawable.selfulls);
            videoView.setGestureEnabled(false);
            // Leaving fullscreen restores sensor orientation and a 16:9 window based on popw. For
            // example, popw 640 gives 640×360.
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.popw);
            layoutParams.height = (int)(context.getResources().getDimensionPixelSize(R.dimen.popw) * 0.5625);
            // Because savedParams is the same object as layoutParams, this applies the popw size
            // that was just set.
            windowManager.updateViewLayout(popupView,savedParams);
            fullscreen = false;
        }
    }
    /**
     * Passes the buffer progress straight to the player view.
     */
    public void setBufferProgress(int bufferProgress){
        videoView.setBufferProgress(bufferProgress);
    }
    /**
     * Minimizes the popup when the popup setting is off: the player type becomes default, the
     * geometry is saved, and the window is shrunk off screen. The arguments are not read, which is
     * why the hide constructor can pass nulls.
     */
    @Override
    public void onVideoStart(MediaPlayer mediaPlayer, List<VideoInfo> streams, VideoInfo selectedStream, String url, String desc, String duration, String seed) {
        if(!PlayerUtils.isPopupEnabled(context)) {

      videoView.setPlayerType(CompatVideoView.TYPE_DEFAULT);
            // The playlist player state is switched here and switched back by restoreLayout with
            // the flags reversed.
            if (sourceMode.equals("Playlist"))
                videoView.applyPlayerState(true, false);
            savedWidth = layoutParams.width;
            savedHeight = layoutParams.height;
            savedY = layoutParams.y;
            savedX = layoutParams.x;
            // shrink the popup and move it off-screen until it is restored
            layoutParams.width = 2;
            layoutParams.height = 2;
            windowManager.getDefaultDisplay().getOrientation();
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 600,
                    context.getResources().getDisplayMetrics());
            // A 2×2 window at -10000, -10000 keeps the overlay attached but out of view until
            // restoreLayout.
            layoutParams.y = -10000;
            layoutParams.x = -10000;
            // The view is hidden only when supportsPip is true; restoreLayout shows it again under
            // the same condition.
            if (PlayerUtils.supportsPip(context))
                popupView.setVisibility(View.GONE);
            windowManager.updateViewLayout(popupView, layoutParams);
            // Notifies the listener with this popup.
            listener.onPopupMinimized(this);
        }
    }

    /**
     * Runs when the player has a URL ready. It opens an audio-effect session, tells the service
     * what is loading, seeks once to a stored position, and requests metadata for sources that are
     * not URL-based.
     */
    @Override
    public void onUrlReady(String urlMedia,final MediaPlayer mp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // The broadcast carries the player's audio session id and this package name so
                // audio-effect apps can attach to the session. Any failure, such as an unusable
                // MediaPlayer, is ignored.
                Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
                intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mp.getAudioSessionId());
                intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
                context.sendBroadcast(intent);
            } catch (Exception e) {
            }
        }
        // Requires PlayerPopupService_16.instance to be set. It passes the current video name (or
        // "" when there is none), the view's title and the playlist flag.
        PlayerPopupService_16.instance.startLoading(videoView.getCurrentVideo() !=null?videoView.getCurrentVideo().name:"", videoView.title,isPlaylistMode());
        if (PlayerUtils.isCompactLayout(context) ) {
            // A stored value of 0 or less means no seek. For example, a stored 42000 seeks to 42 s
            // the first time only, because seekedToSaved then blocks later seeks.
            int savedPos = positionStore.getPosition(videoId);
            if (savedPos > 0 && !seekedToSaved) {
                videoView.getPlayer().seekTo(savedPos);
                seekedToSaved = true;
            }
        }

        // fromUrl is true for URL-based sources, so only the other sources send the metadata
        // request.
        if(!fromUrl)
            loadVideoDetails(context,urlMedia);
    }
    /**
     * Requests the id, snippet, content details and statistics parts for one video id as a Volley
     * GET (method 0), parses the reply, and saves the first item through VideoDetailsSaver.
     */
    private void loadVideoDetails(final Context context,final String id) {

        String  url="https://www.googleapis.com/youtube/v3/videos?part=id%2C+snippet%2C+contentDetails%2Cstatistics&id=" + id + "&key=YOUR_API_KEY";

        StringRequest stringRequest = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The parsed list replaces playlistItems even when it is empty.
                        playlistItems = parseVideoItems(response);

                        try {
                            VideoDetailsSaver videoDetailsSaver=new VideoDetailsSaver(context);
                            // Reads index 0, so an empty parse result throws here and the catch
                            // below skips the save. Missing keys are passed as null.
                            videoDetailsSaver.save(
                                    id,
                                    playlistItems.get(0).get("title"),
                                    playlistItems.get(0).get("author"),
                                    playlistItems.get(0).get("published"),
                                    PlayerUtils.getThumbnailUrl("http://www.youtube.com/watch?v=" + id),
                                    playlistItems.get(0).get("viewCount"),
                                    playlistItems.get(0).get("numLikes"),
                                    playlistItems.get(0).get("numDislikes"),
                                    playlistItems.get(0).get("duration"),
                                    playlistItems.get(0).get("userId"));

                        } catch (Exception e) {
                            //nothing to do if information was not loaded successfully
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are dropped, and playlistItems keeps its previous value.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // A new request queue is created for each call.
        Volley.newRequestQueue(context).add(stringRequest);


    }

    /**
     * The interface callbacks from here on have empty bodies; those events cause no action in this
     * popup.
     */
    @Override
    public void onCompleted(String urlMedia,MediaPlayer mp) {

    }

    @Override
    public void onFileSaved(File result) {

    }

    @Override
    public void onStreamsReady(final List<VideoInfo> streamsList, final Object result) {

    }

    @Override
    public void onClose(final List<VideoInfo> streamsList, final VideoInfo selectedVideoStream) {

    }

    @Override
    public void onPrevious(String urlMedia, MediaPlayer player, int index) {

    }

    @Override
    public void onResult(Object obj) {

    }

    @Override
    public void onScale(float scale, ScaleGestureDetector detector) {

    }

    @Override
    public void onScaleBegin(ScaleGestureDetector detector){

    }

    @Override
    public void onBufferingEnd(String urlMedia, MediaPlayer player) {

    }

    @Override
    public void onBufferingStart(String urlMedia, MediaPlayer player) {

    }

    @Override
    public void onPlaybackStarted(String urlMedia, MediaPlayer player) {

    }

    @Override
    public void onControlsShown() {

    }

    @Override
    public void onPlayingChanged(String urlMedia, final MediaPlayer mp, boolean playing) {

    }

    @Override
    public void onVideoLoaded(final String result) {

    }

    @Override
    public void onMuteChanged(boolean muted) {

    }

    @Override
    public void onRotationLockChanged(boolean locked) {

    }

    @Override
    public void onLockChanged(boolean locked) {

    }

    @Override
    public void onControlsHidden() {

    }

    @Override
    public void onNext(String urlMedia, MediaPlayer player, int index) {

    }

    @Override
    public void onPlaylistIdsLoaded(List<String> ids) {

    }

    @Override
    public void onPlaylistClicked(ArrayList<HashMap<String, String>> playlist) {

    }

    /**
     * A from of "live" opens PActivity with videoId. Any other from hands playback to
     * BottomNavigationIcon and closes this popup.
     */
    @Override
    public void onQueryChanged(String query, String from) {
        if(from.equals("live")) {
            Intent intent = new Intent(context, PActivity.class);
            intent.putExtra("url", videoId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else{
            if (sourceMode.equals("Playlist")) {
                Intent intent = new Intent(context, BottomNavigationIcon.class);
                if (PlayerUtils.supportsResize(context))
                    intent = new Intent(context, BottomNavigationIcon.class);
                // NEW_TASK is needed to start an activity from a context that is not an activity;
                // SINGLE_TOP and REORDER_TO_FRONT reuse an existing instance instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // For playlists the activity gets the current media URL, the list id, the playlist
                // maps, the current index, the current video and the full video list.
                intent.putExtra("ID", videoView.mediaUrl);
                intent.putExtra("PlayList_ID", playlistId);
                intent.putExtra("Type", "Popup");
                // The "User" extra only signals that an access token was given; its value is never
                // the token itself.
                if (accessToken != null) {
                    intent.putExtra("User", "ok");
                }

                if (playlistItems != null && !playlistItems.isEmpty()) {
                    intent.putExtra("array", playlistItems.get(0));
                }
                intent.putExtra("Array", videoView.playlist);
                intent.putExtra("pos", videoView.playlistIndex);
                intent.putExtra("urlv", videoView.getCurrentVideo());
                intent.putExtra("urls", (Serializable) videoView.getVideoList());
                // The current Uri and MediaPlayer are passed through static fields of
                // PlayerConfig. The player type is set to default before the activity starts, so
                // the player is not reset by a later close.
                PlayerConfig.currentUri = videoView.getPlayer().getCurrentUri();
                PlayerConfig.mediaPlayer = videoView.getPlayer().getMediaplayer();
                videoView.setPlayerType(CompatVideoView.TYPE_DEFAULT);
                intent.putExtra("Type", "Popup");
                try {
                    // The "duration" extra carries the current position in milliseconds, or 0 if
                    // it can't be read.
                    intent.putExtra("duration", videoView.getPositionMs());
                } catch (Exception ignored) {
                    intent.putExtra("duration", 0);
                }
                context.startActivity(intent);

                // closeAndReturn keeps the default player type for the activity. onDismiss is used
                // only when supportsPip is false and the SDK is at most JELLY_BEAN, and it
                // switches the player to the system type.
                if (PlayerUtils.supportsPip(context) || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                    closeAndReturn();
                else
                    onDismiss();
            } else {
                // Non-playlist hand-off: the query becomes the "ID" extra and the title and IDU
                // extras are empty.
                Intent intent = new Intent(context, BottomNavigationIcon.class);
                if (PlayerUtils.supportsResize(context))
                    intent = new Intent(context, BottomNavigationIcon.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Same static hand-off of the Uri and MediaPlayer as the playlist branch, done
                // before the extras are filled.
                PlayerConfig.currentUri = videoView.getPlayer().getCurrentUri();
                PlayerConfig.mediaPlayer = videoView.getPlayer().getMediaplayer();
                videoView.setPlayerType(CompatVideoView.TYPE_DEFAULT);
                intent.putExtra("ID", query);
                intent.putExtra("title", "");
                intent.putExtra("IDU", "");
                intent.putExtra("urlv", videoView.getCurrentVideo());
                intent.putExtra("urls", (Serializable) videoView.getVideoList());

                if (playlistItems != null && !playlistItems.isEmpty()) {
                    intent.putExtra("array", playlistItems.get(0));
                }
                intent.putExtra("Type", "Popup");
                try {
                    // Passes the current position so the activity can resume there; 0 if it can't
                    // be read.
                    intent.putExtra("duration", videoView.getPositionMs());
                } catch (Exception ignored) {
                    intent.putExtra("duration", 0);
                }
                context.startActivity(intent);

                // Same close choice as the playlist branch.
                if (PlayerUtils.supportsPip(context) || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                    closeAndReturn();
                else
                    onDismiss();
            }
        }
    }

    @Override
    public void onVideoSelected(View view, List<VideoInfo> streams, VideoInfo selected) {

    }

    @Override
    public void onQualityChanged(String url, int quality) {

    }

    @Override
    public void onViewTouch(View view, MotionEvent motionEvent) {

    }



}
