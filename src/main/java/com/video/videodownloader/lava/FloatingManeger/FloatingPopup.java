/*
 * Runs a video player in a floating overlay window. Each constructor inflates a popup layout and
 * sets up its VideoViewExTexture for one kind of source: a playlist, a YouTube id, a local path, a
 * plain URL, or a MediaPlayer handed over by a caller. It then posts a task to a Handler that adds
 * the view to the WindowManager. The instance registers itself as the player's control, touch,
 * fullscreen and playback listener. Drag, resize, fullscreen, minimize and restore all change the
 * shared layoutParams and then push it with updateViewLayout. The close paths remove the window,
 * update the static counters in PlayerPopupService and notify the PopupCloseListener, while
 * onQueryChanged passes playback to a full activity.
 */
package com.video.videodownloader.lava.FloatingManeger;

import android.annotation.SuppressLint;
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

import com.Player.FloatingPlayer.Instances.PActivity;
import com.Player.FloatingPlayer.Instances.PopupEventListener;
import com.Player.FloatingPlayer.UI.CompatVideoView;
import com.Player.FloatingPlayer.UI.VideoViewExTexture;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.activitys.BottomNavigationIcon;

import app.player.callback.PlaybackListener;
import app.player.callback.PlaybackStateListener;
import app.player.callback.TouchListener;
import app.player.callback.VideoPlayerListener;
import app.video.player.model.VideoInfo;
import app.player.core.storage.PlaybackPositionStore;
import app.player.core.storage.VideoDetailsSaver;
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

public class FloatingPopup implements GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener, TouchListener, PlaybackListener, PlaybackStateListener, PopupEventListener, VideoPlayerListener {
    /**
     * Null or not null, this decides two things: which playlist loader the first constructor
     * calls, and whether onQueryChanged adds the "User" extra. The value itself is passed only to
     * playPlaylistWithToken.
     */
    private String accessToken;
    private Context context;
    /**
     * Root view from the inflated popup layout. The constructors add this same object to
     * windowManager, every updateViewLayout call targets it, and the close paths remove it.
     */
    private View popupView;
    /**
     * Media Player
     */
    private VideoViewExTexture playerView;
    /**
     * onLongPress sets this the first time and does not clear it, so the second log line is
     * written once per instance.
     */
    boolean longPressed = false;
    /**
     * Chooses what onScroll does with a drag. True moves the window and false resizes it. It
     * starts as true and nothing shown here changes it.
     */
    boolean moveMode = true;
    /**
     * Playback position in milliseconds, read just before the window closes and written to
     * positionCache under videoUrl. It falls back to 0 when getPositionMs throws.
     */
    private int savedSeekPosition;
    /**
     * Makes onUrlReady seek to the stored position only for the first URL that reports ready.
     * Later onUrlReady calls, such as the next item in a list, play from wherever the player
     * starts them.
     */
    private boolean seekApplied;
    /**
     * Stays null until setCloseListener is called, and every call site checks for null first. A
     * popup closed or minimized before a listener is set notifies nobody.
     */
    private PopupCloseListener closeListener;
    /**
     * Obtained from the context in each constructor. Every window change in this class goes
     * through it, and the constructor's posted task also hands it to playerView.
     */
    private WindowManager windowManager;
    /**
     * Toggled only by onFullscreenChanged; it selects which branch runs there.
     */
    boolean fullscreen = false;
    /**
     * Set when fullscreen is entered and passed to updateViewLayout when it is left.
     */
    private WindowManager.LayoutParams savedLayoutParams;
    /**
     * Current geometry, flags and alpha of the overlay window. Gestures, onTouch,
     * onFullscreenChanged, onVideoStart and restoreLayout change its fields and then call
     * updateViewLayout so the window follows.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Offsets recorded when the resize handle is pressed: the raw touch position minus the current
     * width, and likewise for height. During ACTION_MOVE the new size is the raw position minus
     * this offset, so the size changes exactly as far as the finger moves.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Source kind chosen by the constructor: "Playlist", "urlr", "Normal", "Path1" or "Path2".
     * Within this class only the "Playlist" value is tested, for minimize, restore, isPlaylistMode
     * and onQueryChanged.
     */
    private String playMode;
    /**
     * Filled by fetchVideoInfo's response and null until then. Only its first map is read, for
     * VideoDetailsSaver and as the "array" extra in onQueryChanged.
     */
    protected ArrayList<HashMap<String, String>> videoItems;
    /**
     * Geometry saved by onVideoStart before it shrinks the window off screen, and written back by
     * restoreLayout. Until onVideoStart has run, these fields are 0.
     */
    private int savedY;
    private int savedX;
    private int savedWidth;
    private int savedHeight;
    /**
     * When true, onUrlReady does not request metadata. The constructors that set it are the ones
     * given a title or a local path.
     */
    private boolean infoLoaded;
    /**
     * Saves and reads playback positions keyed by videoUrl. Reads happen in onUrlReady, writes in
     * onDismiss and closeAndReleasePlayer, and both only when PlayerUtils.isCompactLayout is true.
     */
    private PlaybackPositionStore positionCache;

    /**
     * Identifies the current video to this class. It is the key for positionCache, is returned by
     * getVideoUrl for PlayerPopupService's thumbnail, and is sent as "url" for the live case of
     * onQueryChanged.
     */
    String videoUrl;
    /**
     * Set only by the playlist constructors and sent as "PlayList_ID" from onQueryChanged.
     */
    private String playlistId;

    /**
     * Set to false on entering fullscreen and back to true on leaving it. The value at close time
     * is passed to onPopupClosed.
     */
    private boolean autoRotate = true;

    /**
     * Playlist mode. A null accessToken loads a plain playlist; otherwise the playlist is loaded
     * with the token and onQueryChanged later sends the "User" extra.
     */
    public FloatingPopup(Context context, String listId, String title, int quality, boolean autoPlay, String accessToken) {
        // Playlist variant: the player view loads the list itself. All setup finishes before the
        // posted task runs, so the window appears only after the constructor returns.
        this.context = context;
        playMode = "Playlist";
        // A store is created in every constructor, so position lookups in onUrlReady and writes on
        // close never see a null field.
        positionCache = new PlaybackPositionStore(context);
        playlistId = listId;
        this.accessToken = accessToken;
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout with the PiP-style resources is used only when the device both supports PiP
        // and counts as low-end by PlayerUtils. Any other combination gets popuplayoutno.
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        // Only some layouts hold the resize handle R.id.see, so findViewById may return null. When
        // the handle exists, its touches reach onTouch, which tells it apart from other views by
        // id.
        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        // The "popup" mode string and hideMoreButton are set before loading starts, so the player
        // view has both values when it builds its controls for the first video.
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        playerView.setControlListener(this);
        if (accessToken == null) {
            playerView.playPlaylistId(listId, title, quality, autoPlay);
        } else {
            playerView.playPlaylistWithToken(listId, accessToken, title, quality, autoPlay);
        }
        playerView.setPlayerCallback(this);
        playerView.setTouchListener(this);
        playerView.setPlayerCallback(this);
        playerView.setFullscreenListener(this);
        playerView.setAnimateControls(false);
        // getColors is read four times and its entries are passed in the order 3, 0, 1, 2. The
        // same call appears in every constructor.
        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        // These params are built from scratch, so every field not set here keeps its
        // WindowManager.LayoutParams default, including alpha 1 and gravity. TYPE_SYSTEM_ALERT is
        // an overlay window type, and Android allows it only to apps holding the overlay
        // permission.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        // getPopupBounds supplies the start position and size in the order x, y, width, height.
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];

        // The service is taken from the given context here. The "Normal" constructor takes it from
        // the application context instead.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // new Handler() binds to the Looper of the constructing thread, which must have one. The
        // post defers addView until the current message finishes, so the caller can still
        // configure the returned object before the window exists.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // setPopupWindow receives the same manager, view and params objects, so changes
                // the player view makes to them apply to the same window this class updates.
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    // The aspect mode is read as an int from index 0 of getAspectSetting and the
                    // ratio as a double from index 1. Any exception, including a failed cast, is
                    // printed, and the window that was already added stays.
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * "urlr" variant for a chosen item within a list of VideoInfo, starting at startPosition
     * milliseconds. info must not be null because info.url is read at once. No setPlayerCallback
     * call is made here, and hide decides whether the popup minimizes as soon as it is shown.
     */
    public FloatingPopup(Context context, List<VideoInfo> infos, VideoInfo info, int startPosition, int aspectMode, double aspectRatio, final boolean hide) {
        this.context = context;
        playMode = "urlr";
        positionCache = new PlaybackPositionStore(context);
        videoUrl = info.url;
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        playerView.setControlListener(this);
        playerView.setTouchListener(this);
        playerView.setFullscreenListener(this);
        playerView.setAnimateControls(false);
        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);
        // Playback starts only after the control, touch and fullscreen listeners are attached, so
        // the first control events already reach this object.
        playerView.playVideoItem(info, infos, startPosition);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try{
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                // With hide set, the popup is minimized as soon as its window is added, through
                // onVideoStart. All arguments are null because that method reads none of them.
                if (hide)
                    onVideoStart(null, null, null, null, null, null, null);
            }
        });

    }

    /**
     * Variant that takes over a MediaPlayer and Uri already in use by the caller, so playback can
     * continue in the popup. Unlike the other "urlr" variant, the touch and fullscreen listeners
     * are attached only after playVideoItem.
     */
    public FloatingPopup(Context context, List<VideoInfo> infos, VideoInfo info, int startPosition, int aspectMode, double aspectRatio, MediaPlayer mediaPlayer, Uri uri) {
        this.context = context;
        playMode = "urlr";
        positionCache = new PlaybackPositionStore(context);
        videoUrl = info.url;
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        playerView.setControlListener(this);
        playerView.setAnimateControls(false);
        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);


        // The existing MediaPlayer is reused through setExternalPlayerSource unless the device
        // lacks PiP support and runs below API 17. On those devices the view switches to
        // CompatVideoView.TYPE_SYSTEM, and mediaPlayer and uri are not used. onQueryChanged
        // repeats the same test to choose how the popup closes.
        if (!PlayerUtils.supportsPip(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            playerView.setPlayerType(CompatVideoView.TYPE_SYSTEM);
        } else {
            playerView.setExternalPlayerSource(mediaPlayer, uri);
        }
        playerView.playVideoItem(info, infos, startPosition);
        // The playback callback is set after playVideoItem, so any callback the view fires
        // synchronously inside playVideoItem is not delivered to this object.
        playerView.setPlayerCallback(this);
        playerView.setTouchListener(this);
        playerView.setFullscreenListener(this);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try{
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * "Normal" variant: plays a single URL, passed as both arguments of loadUrl, and sets
     * playlistIndex to 0. positionCache is created after the layout is inflated, but before any
     * callback could use it.
     */
    public FloatingPopup(Context context, String videoUrl, boolean autoPlay, int aspectMode, double aspectRatio) {
        this.context = context;
        this.videoUrl = videoUrl;
        playMode = "Normal";
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        positionCache = new PlaybackPositionStore(context);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        // The index is reset to the first entry before loading, so the "pos" value read later from
        // the view begins at 0 for this single-URL source.
        playerView.playlistIndex = 0;
        playerView.setControlListener(this);
        playerView.setAnimateControls(false);
        playerView.loadUrl(videoUrl, videoUrl);
        playerView.setTouchListener(this);
        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);
        playerView.setFullscreenListener(this);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];
        // Only this variant gets its WindowManager from the application context. The posted task
        // adds the window the same way as in the other constructors.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * "Path1" variant for a local path or URL with a known title. infoLoaded is set right after
     * playUrl, so onUrlReady never sends a metadata request for this popup.
     */
    public FloatingPopup(Context context, String videoUrl, String videoTitle, int aspectMode, double aspectRatio) {
        this.context = context;
        this.videoUrl = videoUrl;
        positionCache = new PlaybackPositionStore(context);
        playMode = "Path1";
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        playerView.setControlListener(this);
        playerView.setVideoLoadedListener(this);
        playerView.setPlayerCallback(this);
        positionCache = new PlaybackPositionStore(context);
        playerView.setAnimateControls(false);
        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);
        // playUrl is called before infoLoaded becomes true. If playUrl reported onUrlReady
        // synchronously, that call would still see infoLoaded as false.
        playerView.playUrl(videoUrl, videoTitle);
        infoLoaded = true;
        playerView.setFullscreenListener(this);
        playerView.setTouchListener(this);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Local path in "Path2" mode with title and MIME type supplied, so no metadata request is made.
     */
    public FloatingPopup(Context context, String videoUrl, String videoTitle, String mime, int aspectMode, double aspectRatio) {
        this.context = context;
        this.videoUrl = videoUrl;
        playMode = "Path2";
        positionCache = new PlaybackPositionStore(context);
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        playerView.setControlListener(this);
        playerView.setVideoLoadedListener(this);
        playerView.setPlayerCallback(this);
        positionCache = new PlaybackPositionStore(context);
        playerView.setAnimateControls(false);
        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);
        // The caller supplies the MIME type, so the view can choose how to play the file without
        // probing it. infoLoaded is set right after this call.
        playerView.playUrlWithMime(videoUrl, videoTitle, mime);
        infoLoaded = true;
        playerView.setFullscreenListener(this);
        playerView.setTouchListener(this);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Path2 with startPosition. infoLoaded stays false here, so onUrlReady requests metadata.
     */
    public FloatingPopup(Context context, String videoUrl, String videoTitle, String mime, int aspectMode, double aspectRatio, int startPosition) {
        this.context = context;
        this.videoUrl = videoUrl;
        playMode = "Path2";
        positionCache = new PlaybackPositionStore(context);
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        playerView.setControlListener(this);
        playerView.setVideoLoadedListener(this);
        playerView.setPlayerCallback(this);
        positionCache = new PlaybackPositionStore(context);
        playerView.setAnimateControls(false);
        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);
        // Starts at startPosition milliseconds. infoLoaded is never set, so onUrlReady sends
        // videoUrl to fetchVideoInfo as if it were a video id.
        playerView.playUrlWithMimeAt(videoUrl, videoTitle, mime, startPosition);
        playerView.setFullscreenListener(this);
        playerView.setTouchListener(this);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Path1 with startPosition. infoLoaded is set, so no metadata request is made.
     */
    public FloatingPopup(Context context, String videoUrl, String videoTitle, int aspectMode, double aspectRatio, int startPosition, boolean autoPlay) {
        this.context = context;
        this.videoUrl = videoUrl;
        playMode = "Path1";
        positionCache = new PlaybackPositionStore(context);
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        playerView.setControlListener(this);
        playerView.setVideoLoadedListener(this);
        playerView.setPlayerCallback(this);
        positionCache = new PlaybackPositionStore(context);
        playerView.setAnimateControls(false);
        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);
        // loadVideo takes the start position and autoPlay is not passed on. infoLoaded is then
        // set, so metadata comes from videoTitle alone.
        playerView.loadVideo(videoUrl, videoTitle, startPosition);
        infoLoaded = true;
        playerView.setFullscreenListener(this);
        playerView.setTouchListener(this);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * "urlr" variant for one YouTube video at a requested quality. infoLoaded stays false, so once
     * the stream URL is ready onUrlReady asks the Data API for the video's details.
     */
    public FloatingPopup(Context context, String videoUrl, String videoTitle, int quality, int aspectMode, double aspectRatio) {
        this.context = context;
        this.videoUrl = videoUrl;
        positionCache = new PlaybackPositionStore(context);
        playMode = "urlr";
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        playerView.setControlListener(this);
        playerView.setVideoLoadedListener(this);
        playerView.setPlayerCallback(this);
        positionCache = new PlaybackPositionStore(context);
        playerView.setAnimateControls(false);
        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);
        // The video is loaded before the touch and fullscreen listeners are attached, but after
        // the playback callback, so onUrlReady for this video reaches this object.
        playerView.playYoutubeVideo(videoUrl, videoTitle, quality);
        playerView.setTouchListener(this);
        playerView.setFullscreenListener(this);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Playlist popup taking over an existing MediaPlayer. The "User" extra is sent whenever
     * accessToken is not null.
     */
    public FloatingPopup(Context context, String listId, String accessToken, int playlistIndex, ArrayList<HashMap<String, String>> items, List<VideoInfo> infos, VideoInfo info, int startPosition, int aspectMode, double aspectRatio, MediaPlayer mediaPlayer, Uri uri) {
        // Playlist variant that reuses the caller's MediaPlayer. info must not be null, because
        // videoUrl comes from info.url.
        this.context = context;
        playMode = "Playlist";
        positionCache = new PlaybackPositionStore(context);
        playlistId = listId;
        this.accessToken = accessToken;
        videoUrl = info.url;
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        playerView.setAnimateControls(false);

        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);
        playerView.setControlListener(this);
        // The resolution setting is read twice. Index 0 is cast to String and index 1 to int, and
        // a different type there throws ClassCastException out of the constructor.
        playerView.setPlaylistSource((String) PlayerUtils.getResolutionSetting(context)[0], (int) PlayerUtils.getResolutionSetting(context)[1]);
        playerView.setPlayerCallback(this);
        // The caller's list is assigned to playerView.playlist; onQueryChanged sends that same
        // field as the "Array" extra.
        playerView.playlist = items;
        playerView.setPlaylistEnabled(true);
        // The playlist is enabled and the index chosen before playback starts, so the view knows
        // which entry is current for the video that plays next.
        playerView.selectPlaylistIndex(playlistIndex);

        // Same device test as the single-video takeover constructor: there the MediaPlayer is not
        // reused, elsewhere it is handed to the view.
        if (!PlayerUtils.supportsPip(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            playerView.setPlayerType(CompatVideoView.TYPE_SYSTEM);
        } else {
            playerView.setExternalPlayerSource(mediaPlayer, uri);
        }

        playerView.playVideoItem(info, infos, startPosition);
        playerView.setTouchListener(this);
        playerView.setFullscreenListener(this);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Playlist variant with a prepared item list but no MediaPlayer to take over. playVideoItem
     * starts playback before the touch, fullscreen and color settings are applied, so these reach
     * the view after loading has begun.
     */
    public FloatingPopup(Context context, String listId, String accessToken, int playlistIndex, ArrayList<HashMap<String, String>> items, List<VideoInfo> infos, VideoInfo info, int startPosition, int aspectMode, double aspectRatio) {
        this.context = context;
        playMode = "Playlist";
        positionCache = new PlaybackPositionStore(context);
        playlistId = listId;
        this.accessToken = accessToken;
        videoUrl = info.url;
        GestureDetector moveDetector = new GestureDetector(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.supportsPip(context) && PlayerUtils.isLowEndDevice(context)) {
            popupView = inflater.inflate(R.layout.popuplayout, null);
        } else {
            popupView = inflater.inflate(R.layout.popuplayoutno, null);
        }

        Button resizeHandle = popupView.findViewById(R.id.see);
        if (resizeHandle != null)
            resizeHandle.setOnTouchListener(this);
        /**
         * Setup media player
         */
        playerView = popupView.findViewById(R.id.youtube_view);
        playerView.setMode("popup");
        playerView.hideMoreButton = PlayerUtils.isPopupEnabled(context);
        playerView.setControlListener(this);

        // Same two-part resolution setting as the MediaPlayer playlist variant. The casts throw if
        // the stored types differ.
        playerView.setPlaylistSource((String) PlayerUtils.getResolutionSetting(context)[0], (int) PlayerUtils.getResolutionSetting(context)[1]);
        playerView.setPlayerCallback(this);
        playerView.playlist = items;
        playerView.setPlaylistEnabled(true);
        playerView.selectPlaylistIndex(playlistIndex);

        playerView.playVideoItem(info, infos, startPosition);
        playerView.setTouchListener(this);
        playerView.setFullscreenListener(this);
        playerView.setAnimateControls(false);
        playerView.setSeekBarColors(PlayerUtils.getColors(context)[3], PlayerUtils.getColors(context)[0], PlayerUtils.getColors(context)[1], PlayerUtils.getColors(context)[2]);

        /**
         * setup popup parameters
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = PlayerUtils.getWindowFlags(context);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        int[] bounds = PlayerUtils.getPopupBounds(context);
        layoutParams.x = bounds[0];
        layoutParams.y = bounds[1];
        layoutParams.width = bounds[2];
        layoutParams.height = bounds[3];
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(popupView, layoutParams);
                playerView.setPopupWindow(windowManager, popupView, layoutParams);
                try {
                    playerView.applyAspect((int) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[0],
                            (double) PlayerUtils.getAspectSetting(FloatingPopup.this.context)[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Only logs. Returning false here tells a GestureDetector that the down event was not
     * consumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("OnSroll", "onDown");
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("OnSroll", "onFling");
        return false;
    }

    /**
     * Marks the popup as long-pressed the first time only. The flag is not read anywhere in this
     * class.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        Log.d("OnSroll", "onLongPress");
        if (!longPressed) {
            longPressed = true;
            Log.d("OnSroll", "onLongPressT");

        }
    }

    /**
     * Both deltas are measured from the first down event e1, not from the last step, so each call
     * adds the whole drag so far. In move mode the shift is capped so the right or bottom edge
     * cannot pass the screen. With display width 1080, width 300 and x 700, only 80 remains, so a
     * delta of 120 moves x to 780. Negative deltas are not capped.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("OnSroll", "start= " + (int) (e2.getX() - e1.getX()) + " , finesh= " + (int) (e2.getY() - e1.getY()) + " , vx=" + (layoutParams.width - (int) (e2.getX() - e1.getX())) + " , v2=" + layoutParams.width);
        if (moveMode) {
            layoutParams.x += Math.min((int) (e2.getX() - e1.getX()), windowManager.getDefaultDisplay().getWidth() - layoutParams.width - layoutParams.x);
            layoutParams.y += Math.min((int) (e2.getY() - e1.getY()), windowManager.getDefaultDisplay().getHeight() - layoutParams.height - layoutParams.y);
        } else {
            // Resize mode shrinks the popup as the finger moves right or down, then clamps the
            // result. Width stays within 150 to 300 and height within 150 to 400. Width 250 with a
            // delta of 40 gives 210, and with a delta of -100 gives 350, which is clamped to 300.
            layoutParams.width = Math.min(Math.max(layoutParams.width - (int) (e2.getX() - e1.getX()), 150), 300);
            layoutParams.height = Math.min(Math.max(layoutParams.height - (int) (e2.getY() - e1.getY()), 150), 400);
        }
        windowManager.updateViewLayout(popupView, layoutParams);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d("OnSroll", "onShowPress");
    }


    /**
     * Only the stored size is set to 200 by 200. The window shows that size at the next
     * updateViewLayout call made anywhere in this class.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        layoutParams.width = 200;
        layoutParams.height = 200;
        Log.d("OnSroll", "onSingleTapUp");

        return false;
    }

    /**
     * Every event is consumed by returning true. A touch outside the popup dims it to 40 percent
     * opacity. The next inside event on any view other than the handle restores full opacity, and
     * only when the alpha is exactly 0.4, which avoids needless layout updates.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && v.getId() != R.id.see) {
            layoutParams.alpha = 0.4f;

            windowManager.updateViewLayout(popupView, layoutParams);
        } else if (event.getAction() != MotionEvent.ACTION_OUTSIDE && v.getId() != R.id.see) {
            if (layoutParams.alpha == 0.4f) {
                layoutParams.alpha = 1f;

                windowManager.updateViewLayout(popupView, layoutParams);

            }
        }

        // Dragging the resize handle changes the popup size, with a minimum size
        if (v.getId() == R.id.see) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // With raw x 900 and width 600 at press time, the offset is 300. A move to raw
                    // x 1000 then gives width 700, the same 100 pixels the finger moved.
                    touchOffsetX = x - layoutParams.width;
                    touchOffsetY = y - layoutParams.height;
                    Log.d("Rowxy", touchOffsetX + "," + touchOffsetY);


                    break;
                case MotionEvent.ACTION_UP:

                    break;
                case MotionEvent.ACTION_MOVE:
                    layoutParams.width = x - touchOffsetX;
                    Log.d("Rowxy", (x + touchOffsetX) + "," + layoutParams.width);
                    layoutParams.height = y - touchOffsetY;
                    // Both minimums come from the popw dimension. Width may not fall below popw ×
                    // 0.5625, and height may not fall below popw × 0.5625², that is popw ×
                    // 0.31640625. With popw 640 the minimums are 360 and 202, since the height
                    // check compares against 202.5 and then truncates.
                    if (layoutParams.width < context.getResources().getDimensionPixelSize(R.dimen.popw) * 0.5625)
                        layoutParams.width = (int) (context.getResources().getDimensionPixelSize(R.dimen.popw) * 0.5625);
                    if (layoutParams.height < context.getResources().getDimensionPixelSize(R.dimen.popw) * 0.5625 * 0.5625)
                        layoutParams.height = (int) (context.getResources().getDimensionPixelSize(R.dimen.popw) * 0.5625 * 0.5625);
                    windowManager.updateViewLayout(popupView, layoutParams);

                    break;
            }
        }
        Log.d("Row", "" + v.getId());
        return true;
    }


    /**
     * Returns the URL or id set by the constructor. PlayerPopupService reads it to load the
     * thumbnail of whichever popup becomes the last one.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public VideoViewExTexture getPlayerView() {
        return playerView;
    }

    /**
     * Looks up the framework dimension resource by name. getIdentifier returns 0 when it is
     * absent, and then the result is 0, so fullscreen sizing subtracts nothing.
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
     * Undoes onVideoStart's minimize by restoring the saved geometry and, for playlists, calling
     * applyPlayerState(false, true), the reverse of the (true, false) call made when minimizing.
     * On PiP-capable devices the view is made visible again because minimizing set it to GONE.
     */
    public void restoreLayout() {
        layoutParams.width = savedWidth;
        layoutParams.height = savedHeight;
        layoutParams.y = savedY;
        layoutParams.x = savedX;
        if (playMode.equals("Playlist")) {
            playerView.applyPlayerState(false, true);
        }
        if (PlayerUtils.supportsPip(context))
            popupView.setVisibility(View.VISIBLE);

        windowManager.updateViewLayout(popupView, layoutParams);
    }

    /**
     * Callbacks to whoever owns the popup. onPopupClosed receives the window geometry read before
     * removal and the current autoRotate flag. onPopupMinimized receives this popup after it has
     * been shrunk off screen.
     */
    public interface PopupCloseListener {
        void onPopupClosed(int x, int y, int width, int height, boolean autoRotate);

        void onPopupMinimized(FloatingPopup popup);
    }

    /**
     * Replaces any earlier listener. Passing null stops close and minimize notifications, since
     * every call site checks for null.
     */
    public void setCloseListener(PopupCloseListener closeListener) {
        this.closeListener = closeListener;
    }


    /**
     * Builds one map per entry of the response's "items" array. Every key is a String; counts and
     * dates are kept as text. A body that does not parse or lacks the array gives an empty list.
     */
    ArrayList<HashMap<String, String>> parseVideoItems(String jsonString) {
        // Captured once per parse, so every item's relative publish time is measured from the same
        // moment.
        Calendar calendar = Calendar.getInstance();
        JSONObject jsonObject = null;
        ArrayList<HashMap<String, String>> listItem = new ArrayList<>();
        // The list is new and already empty, so clear() has no effect on the result.
        listItem.clear();
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return listItem;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonObject.getJSONArray("items");
        } catch (JSONException e) {
            e.printStackTrace();
            return listItem;
        }
        // Items are added in response order, so index 0 matches the first requested id.
        // fetchVideoInfo relies on this because it sends one id and reads get(0).
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = null;
            try {
                object = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing field ends filling of this map, but the partial map is still added. An
            // item without statistics.likeCount keeps only IdVedio. A missing dislike count, which
            // responses may omit, only leaves numDislikes null.
            HashMap<String, String> itemMap = new HashMap<>();
            try {
                itemMap.put("IdVedio", object.getString("id"));
                itemMap.put("numLikes", object.getJSONObject("statistics").getString("likeCount"));
                itemMap.put("numDislikes", object.getJSONObject("statistics").optString("dislikeCount", null));
                itemMap.put("viewCount", object.getJSONObject("statistics").getString("viewCount"));
                itemMap.put("title", object.getJSONObject("snippet").getString("title"));
                // The type is a constant here, not read from the response, because every entry
                // comes from a videos request.
                itemMap.put("type", "video");
                itemMap.put("author", object.getJSONObject("snippet").getString("channelTitle"));
                itemMap.put("userId", object.getJSONObject("snippet").getString("channelId"));
                itemMap.put("channelId", object.getJSONObject("snippet").getString("channelId"));
                itemMap.put("duration", formatDuration(object.getJSONObject("contentDetails").getString("duration")));
                itemMap.put("description", object.getJSONObject("snippet").getString("description"));
                // The thumbnail URL is built by PlayerUtils from a watch-page URL made from the
                // item id, not taken from the response's snippet thumbnails.
                itemMap.put("img", PlayerUtils.getThumbnailUrl("http://www.youtube.com/watch?v=" + object.getString("id")));
                // Publish time becomes text relative to the moment captured at the start of the
                // parse.
                itemMap.put("published", PlayerUtils.formatRelativeTime(object.getJSONObject("snippet").getString("publishedAt"), calendar.getTime()));
            } catch (JSONException ignored) {
            }

            listItem.add(itemMap);
        }
        return listItem;
    }

    /**
     * Converts an ISO 8601 duration (PT#H#M#S) to hh:mm:ss / mm:ss.
     */
    String formatDuration(String durationString) {
        // If anything throws, for example Long.valueOf on text that is not a number, the partly
        // built string is returned, which may still be empty.
        String duration = "";
        try {

            durationString = durationString.replace("PT", "");
            String hour = durationString.contains("H") ? PlayerUtils.substringBetween(durationString, "", "H") : "";
            String min = "";
            String sec = "";
            // With hours present, minutes are read between "H" and "M". Without hours they are
            // read from the start up to "M". Each number is padded to two digits, so "7" becomes
            // "07".
            if (!hour.equals("")) {
                hour = String.format("%02d", Long.valueOf(hour));
                min = durationString.contains("M") ? PlayerUtils.substringBetween(durationString, "H", "M") : "";
                duration += hour + ":";

            } else {
                min = durationString.contains("M") ? PlayerUtils.substringBetween(durationString, "", "M") : "";
            }

            if (!min.equals("")) {
                min = String.format("%02d", Long.valueOf(min));
                sec = durationString.contains("S") ? PlayerUtils.substringBetween(durationString, "M", "S") : "";
                duration += min + ":";
            } else {
                duration += "00:";
                sec = !hour.equals("") ? durationString.contains("S") ? PlayerUtils.substringBetween(durationString, "H", "S") : "" : durationString.contains("S") ? PlayerUtils.substringBetween(durationString, "", "S") : "";
            }

            if (!sec.equals(""))
                sec = String.format("%02d", Long.valueOf(sec));
            // Missing seconds are written as "00", so "PT3M" gives "03:00".
            duration = sec.equals("") ? duration + "00" : duration + sec;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Shows the value, in percent, as the seek bar's secondary progress.
     */
    public void setBufferProgress(int bufferProgress) {
        playerView.setBufferProgress(bufferProgress);

    }

    /**
     * Toggles between fullscreen and popup size on each call, whichever argument values arrive.
     * Entering forces landscape, fills the display minus the status bar, enables player gestures
     * and swaps the button drawable. Leaving sets SENSOR orientation, sets width to popw and
     * height to popw × 0.5625, a 16:9 shape, disables gestures and pushes savedLayoutParams.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onFullscreenChanged(boolean landscape, MediaPlayer mediaPlayer, boolean fullscreenClicked) {
        Log.d("err", "ss" + windowManager.getDefaultDisplay().getOrientation());
        if (!fullscreen) {
            savedLayoutParams = layoutParams;
            autoRotate = false;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // When the bb string resource equals "2", the display's reported sizes are used
            // directly and no rotation check is made.
            if (!context.getString(R.string.bb).equals("2")) {
                int orientation = windowManager.getDefaultDisplay().getOrientation();
                // At ROTATION_90 and ROTATION_270 the display already reports landscape sizes.
                // Otherwise width and height are swapped to match the forced landscape. The status
                // bar height is subtracted in both cases.
                if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
                    // Example in portrait at 1080 by 1920 with a 63-pixel status bar: the else
                    // branch gives width 1920 and height 1080 − 63 = 1017, which matches the
                    // landscape orientation forced in the params.
                    layoutParams.width = windowManager.getDefaultDisplay().getWidth();
                    layoutParams.height = windowManager.getDefaultDisplay().getHeight() - getStatusBarHeight();
                } else {
                    layoutParams.height = windowManager.getDefaultDisplay().getWidth() - getStatusBarHeight();
                    layoutParams.width = windowManager.getDefaultDisplay().getHeight();
                }
            } else {
                layoutParams.width = windowManager.getDefaultDisplay().getWidth();
                layoutParams.height = windowManager.getDefaultDisplay().getHeight() - getStatusBarHeight();
            }
            windowManager.updateViewLayout(popupView, layoutParams);
            // The gesture switch and button drawable are changed only after the window has been
            // resized, and fullscreen is flipped last, so an exception above leaves the old state
            // in place.
            playerView.setGestureEnabled(true);
            playerView.fullscreenButton.setBackgroundResource(R.drawable.selfulloff);
            fullscreen = true;
        } else {
            autoRotate = true;
            playerView.fullscreenButton.setBackgroundResource(R.drawable.selfulls);
            playerView.setGestureEnabled(false);
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            // Fixed popup size rather than the size before fullscreen. With popw 640 this gives
            // 640 by 360.
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.popw);
            layoutParams.height = (int) (context.getResources().getDimensionPixelSize(R.dimen.popw) * 0.5625);

            windowManager.updateViewLayout(popupView, savedLayoutParams);
            fullscreen = false;
        }

    }

    /**
     * No action. Pinch scaling reported by the player view does not change the window.
     */
    @Override
    public void onScale(float scaleFactor, ScaleGestureDetector detector) {

    }

    @Override
    public void onScaleBegin(ScaleGestureDetector detector) {

    }

    @Override
    public void onViewTouch(View view, MotionEvent event) {

    }

    @Override
    public void onVideoSelected(View view, List<VideoInfo> files, VideoInfo file) {

    }

    @Override
    public void onFileSaved(File file) {

    }

    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onQualityChanged(String url, int quality) {

    }

    /**
     * Minimizes the popup whenever a video starts while PlayerUtils.isPopupEnabled is false. The
     * popup keeps playing in a window of 2 by 2 pixels at −10000, −10000, and the listener is told
     * through onPopupMinimized. The hide constructor calls this with all arguments null, since
     * none are read.
     */
    @Override
    public void onVideoStart(MediaPlayer mediaPlayer, List<VideoInfo> infos, VideoInfo selected, String title, String playlistTitle, String channelTitle, String watching) {
        if (!PlayerUtils.isPopupEnabled(context)) {
            playerView.setPlayerType(CompatVideoView.TYPE_DEFAULT);
            if (playMode.equals("Playlist"))
                playerView.applyPlayerState(true, false);
            // The geometry is saved before being overwritten, so restoreLayout can later put the
            // window back where it was.
            savedWidth = layoutParams.width;
            savedHeight = layoutParams.height;
            savedY = layoutParams.y;
            savedX = layoutParams.x;
            // Shrink the popup and move it off screen; restoreLayout() brings it back
            layoutParams.width = 2;
            layoutParams.height = 2;
            int orientation = windowManager.getDefaultDisplay().getOrientation();
            int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 600f, context.getResources().getDisplayMetrics());
            layoutParams.y = -10000;
            layoutParams.x = -10000;
            if (PlayerUtils.supportsPip(context))
                popupView.setVisibility(View.GONE);
            windowManager.updateViewLayout(popupView, layoutParams);
            if (closeListener != null)
                closeListener.onPopupMinimized(this);
        }
    }

    @Override
    public void onClose(List<VideoInfo> infos, VideoInfo selected) {

    }

    @Override
    public void onPrevious(String status, MediaPlayer mediaPlayer, int index) {

    }

    /**
     * Runs when the player reports a ready stream URL. It opens an audio-effect session for the
     * player's session id so equalizer apps can attach, refreshes the service's thumbnail, seeks
     * once to any stored position, and requests metadata when infoLoaded is false.
     */
    @Override
    public void onUrlReady(String url, MediaPlayer mediaPlayer) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                // The broadcast is wrapped in a try block, so a null mediaPlayer or a failed send
                // does not stop the remaining steps.
                Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
                intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mediaPlayer.getAudioSessionId());
                intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
                context.sendBroadcast(intent);
            } catch (Exception ignored) {

            }
        }
        // PlayerPopupService.instance is a static reference, and this line throws if no service
        // instance exists when the URL becomes ready.
        PlayerPopupService.instance.loadThumbnail(url, playerView.title, isPlaylistMode());
        if (PlayerUtils.isCompactLayout(context)) {
            int savedPosition = positionCache.getPosition(videoUrl);
            // A stored position of 0 or less means nothing was saved, so playback starts where the
            // player put it. The seek is only attempted when the compact-layout setting is on,
            // matching the settings checked when positions are saved on close.
            if (savedPosition > 0) {
                if (!seekApplied) {
                    playerView.getPlayer().seekTo(savedPosition);
                    seekApplied = true;
                }
            }
        }
        // url here is the resolved stream URL passed to this callback, and it is what
        // fetchVideoInfo sends as the id.
        if (!infoLoaded)
            fetchVideoInfo(context, url);
    }

    /**
     * Sends a GET request to the YouTube Data API v3 videos endpoint for one id, asking for
     * snippet, contentDetails and statistics. Volley delivers the answer on the main thread. Each
     * call creates a new request queue.
     */
    private void fetchVideoInfo(final Context context, final String videoId) {
        String url = "https://www.googleapis.com/youtube/v3/videos?part=id%2C+snippet%2C+contentDetails%2Cstatistics&id=" + videoId + "&key=YOUR_API_KEY";
        StringRequest stringRequest = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Replaces videoItems even when the parse yields an empty list. get(0)
                        // then throws IndexOutOfBoundsException, which the catch swallows, so
                        // nothing is saved.
                        videoItems = parseVideoItems(response);
                        try {
                            new VideoDetailsSaver(context).save(videoId, videoItems.get(0).get("title"), videoItems.get(0).get("author"),
                                    videoItems.get(0).get("published"), PlayerUtils.getThumbnailUrl("http://www.youtube.com/watch?v=" + videoId), videoItems.get(0).get("viewCount"), videoItems.get(0).get("numLikes"),
                                    videoItems.get(0).get("numDislikes"), videoItems.get(0).get("duration"), videoItems.get(0).get("userId"));
                        } catch (Exception ignored) {

                        }

                    }
                }, new Response.ErrorListener() {
            // Network and HTTP errors are ignored, so videoItems keeps its previous value and no
            // details are saved.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        Volley.newRequestQueue(context).add(stringRequest);
    }

    @Override
    public void onPlayingChanged(String status, MediaPlayer mediaPlayer, boolean playWhenReady) {

    }

    @Override
    public void onCompleted(String message, MediaPlayer mediaPlayer) {

    }

    @Override
    public void onNext(String status, MediaPlayer mediaPlayer, int index) {

    }

    @Override
    public void onPlaylistClicked(ArrayList<HashMap<String, String>> playlist) {

    }

    @Override
    public void onPlaylistIdsLoaded(List<String> ids) {

    }

    @Override
    public void onStreamsReady(List<VideoInfo> infos, Object streams) {

    }

    /**
     * Used by PlayerPopupService when choosing how to show the thumbnail for a popup.
     */
    public boolean isPlaylistMode() {
        return playMode.equals("Playlist");
    }

    /**
     * Closes the popup and releases its player. The position is saved when the compact setting is
     * on, then the window is removed and resetPlayer is called, and the shared popup count is
     * lowered. This popup is not removed from PlayerPopupService.players.
     */
    public void closeAndReleasePlayer() {
        playerView.setPlayerType(CompatVideoView.TYPE_SYSTEM);
        int closeX = layoutParams.x;
        int closeY = layoutParams.y;
        int closeW = layoutParams.width;
        int closeH = layoutParams.height;
        if (PlayerUtils.isCompactLayout(context)) {
            try {
                savedSeekPosition = (int) playerView.getPositionMs();
            } catch (Exception e) {
                savedSeekPosition = 0;
            }
            try {
                if (PlayerUtils.isCompactLayout(context))
                    positionCache.savePosition(videoUrl, savedSeekPosition);
            } catch (Exception ignored) {
            }
        }
        // removeView throws if the view was never added or was already removed. That is ignored,
        // so calling a close method twice does not crash here.
        try {
            windowManager.removeView(popupView);
        } catch (Exception ignored) {
        }
        try {
            playerView.resetPlayer();
        } catch (Exception ignored) {

        }
        // Unlike onDismiss and closeWithoutSave, this path never calls the close listener.
        if ((PlayerPopupService.playerCount - 1) < 1) {
            PlayerPopupService.playerCount = 0;
        } else {
            PlayerPopupService.playerCount = PlayerPopupService.playerCount - 1;
        }
    }

    /**
     * Closes without saving the position or resetting the player. onQueryChanged uses it after the
     * MediaPlayer has been handed to PlayerConfig. The geometry is read before removeView so the
     * listener still receives the final window bounds.
     */
    public void closeWithoutSave() {
        playerView.setPlayerType(CompatVideoView.TYPE_DEFAULT);
        int closeX = layoutParams.x;
        int closeY = layoutParams.y;
        int closeW = layoutParams.width;
        int closeH = layoutParams.height;
        try {
            windowManager.removeView(popupView);
        } catch (Exception ignored) {
        }
        // The last popup closing notifies the listener. Otherwise this popup leaves the shared
        // list, and the service's paused flag and thumbnail follow the new last entry, with
        // failures such as an empty list ignored.
        if ((PlayerPopupService.playerCount - 1) < 1) {
            PlayerPopupService.playerCount = 0;
            if (closeListener != null)
                closeListener.onPopupClosed(closeX, closeY, closeW, closeH, autoRotate);
        } else {
            PlayerPopupService.playerCount = PlayerPopupService.playerCount - 1;
            try {
                // As in onDismiss, this popup leaves PlayerPopupService.players before the last
                // entry is read, so the paused state and thumbnail come from another popup.
                PlayerPopupService.players.remove(FloatingPopup.this);
                PlayerPopupService.instance.paused = !PlayerPopupService.players.get(PlayerPopupService.players.size() - 1).getPlayerView().isPlaying();
                PlayerPopupService.instance.loadThumbnail(PlayerPopupService.players.get(PlayerPopupService.players.size() - 1).getVideoUrl(), PlayerPopupService.players.get(PlayerPopupService.players.size() - 1).getPlayerView().title, PlayerPopupService.players.get(PlayerPopupService.players.size() - 1).isPlaylistMode());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Called when the user dismisses the popup. It saves the position like closeAndReleasePlayer
     * and notifies or updates the service like closeWithoutSave, but does not call resetPlayer.
     */
    @Override
    public void onDismiss() {
        playerView.setPlayerType(CompatVideoView.TYPE_SYSTEM);
        int closeX = layoutParams.x;
        int closeY = layoutParams.y;
        int closeW = layoutParams.width;
        int closeH = layoutParams.height;
        // The save is guarded twice by the same compact-layout check. A failed position read saves
        // 0, and a failed write is ignored.
        if (PlayerUtils.isCompactLayout(context)) {
            try {
                savedSeekPosition = (int) playerView.getPositionMs();
            } catch (Exception e) {
                savedSeekPosition = 0;
            }
            try {
                if (PlayerUtils.isCompactLayout(context))
                    positionCache.savePosition(videoUrl, savedSeekPosition);
            } catch (Exception ignored) {
            }

        }
        try {
            windowManager.removeView(popupView);
        } catch (Exception ignored) {
        }
        // With a count of 1 this popup is the last one, so the count becomes 0 and onPopupClosed
        // receives the geometry captured above.
        if ((PlayerPopupService.playerCount - 1) < 1) {
            PlayerPopupService.playerCount = 0;
            if (closeListener != null)
                closeListener.onPopupClosed(closeX, closeY, closeW, closeH, autoRotate);
        } else {
            PlayerPopupService.playerCount = PlayerPopupService.playerCount - 1;
            try {
                PlayerPopupService.players.remove(FloatingPopup.this);

                PlayerPopupService.instance.paused = !PlayerPopupService.players.get(PlayerPopupService.players.size() - 1).getPlayerView().isPlaying();
                PlayerPopupService.instance.loadThumbnail(PlayerPopupService.players.get(PlayerPopupService.players.size() - 1).getVideoUrl(), PlayerPopupService.players.get(PlayerPopupService.players.size() - 1).getPlayerView().title, PlayerPopupService.players.get(PlayerPopupService.players.size() - 1).isPlaylistMode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onVideoLoaded(String status) {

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

    /**
     * Passes playback from the popup to a full activity. "live" opens PActivity with videoUrl. Any
     * other source opens BottomNavigationIcon with the video, list and position extras, and then
     * closes this popup.
     */
    @Override
    public void onQueryChanged(String query, String from) {
        // from is read with equals on the variable itself, so a null from throws
        // NullPointerException.
        if (from.equals("live")) {
            Intent intent = new Intent(context, PActivity.class);
            intent.putExtra("url", videoUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            if (playMode.equals("Playlist")) {
                Intent intent = new Intent(context, BottomNavigationIcon.class);
                if (PlayerUtils.supportsResize(context))
                    intent = new Intent(context, BottomNavigationIcon.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The activity is given the view's mediaUrl as "ID", plus the playlist itself and
                // its index, so it can continue at the current entry.
                intent.putExtra("ID", playerView.mediaUrl);
                intent.putExtra("PlayList_ID", playlistId);
                intent.putExtra("Type", "Popup");
                if (accessToken != null)
                    intent.putExtra("User", "ok");
                if (videoItems != null && !videoItems.isEmpty())
                    intent.putExtra("array", videoItems.get(0));

                intent.putExtra("Array", playerView.playlist);
                intent.putExtra("pos", playerView.playlistIndex);
                intent.putExtra("urlv", playerView.getCurrentVideo());
                intent.putExtra("urls", (Serializable) playerView.getVideoList());
                // The current Uri and MediaPlayer are stored in PlayerConfig's static fields
                // before the player type is changed, so the activity can pick up the same player
                // object.
                PlayerConfig.currentUri = playerView.getPlayer().getCurrentUri();
                PlayerConfig.mediaPlayer = playerView.getPlayer().getMediaplayer();
                playerView.setPlayerType(CompatVideoView.TYPE_DEFAULT);
                intent.putExtra("Type", "Popup");
                try {
                    // The position is sent in milliseconds. If reading it throws, the int 0 is
                    // sent instead of a long.
                    intent.putExtra("duration", playerView.getPositionMs());

                } catch (Exception e) {
                    intent.putExtra("duration", 0);
                }
                context.startActivity(intent);
                // This is the same condition under which the constructors skip setExternalPlayerSource. On
                // those devices the popup is dismissed with its position saved. Elsewhere it
                // closes without saving, because the MediaPlayer now lives in PlayerConfig.
                if (!PlayerUtils.supportsPip(context) && !(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)) {
                    onDismiss();
                } else {
                    closeWithoutSave();
                }
            } else {
                Intent intent = new Intent(context, BottomNavigationIcon.class);
                if (PlayerUtils.supportsResize(context))
                    intent = new Intent(context, BottomNavigationIcon.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PlayerConfig.currentUri = playerView.getPlayer().getCurrentUri();
                PlayerConfig.mediaPlayer = playerView.getPlayer().getMediaplayer();
                playerView.setPlayerType(CompatVideoView.TYPE_DEFAULT);
                // Outside playlists the query itself becomes "ID", and title and "IDU" are sent as
                // empty strings.
                intent.putExtra("ID", query);
                intent.putExtra("title", "");
                intent.putExtra("IDU", "");
                intent.putExtra("urlv", playerView.getCurrentVideo());
                intent.putExtra("urls", (Serializable) playerView.getVideoList());
                if (videoItems != null && !videoItems.isEmpty()) {
                    intent.putExtra("array", videoItems.get(0));
                }
                intent.putExtra("Type", "Popup");
                try {
                    intent.putExtra("duration", playerView.getPositionMs());
                } catch (Exception e) {
                    intent.putExtra("duration", 0);
                }
                context.startActivity(intent);
                // Same device test as in the playlist branch: dismiss with a saved position on
                // older devices without PiP support, otherwise close without saving.
                if (!PlayerUtils.supportsPip(context) && !(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)) {
                    onDismiss();
                } else {
                    closeWithoutSave();
                }
            }
        }
    }

    @Override
    public void onBufferingEnd(String status, MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(String status, MediaPlayer mediaPlayer) {

    }

    /**
     * No action. Showing or hiding the controls does not change the overlay window.
     */
    @Override
    public void onControlsHidden() {

    }

    @Override
    public void onControlsShown() {

    }

    @Override
    public void onPlaybackStarted(String status, MediaPlayer mediaPlayer) {

    }

    /**
     * No action. Clicks on views that use this listener are ignored, and playback controls are
     * handled through the player view's own listeners.
     */
    @Override
    public void onClick(View v) {

    }
}
