/*
 * Exercises the texture-based video view under Robolectric, where ShadowMediaPlayer reports the
 * durations registered for each small file and prepares it after a 10 ms delay, so idling the main
 * looper plays it. Views are built either in an overlay popup window or as the activity's content,
 * with one recording proxy as every listener. Tests drive them with synthetic touches, button
 * clicks and timed looper idles. Assertions read the player's data source, position and state, and
 * the recorded callbacks.
 */
package com.Player.FloatingPlayer.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.player.callback.PlaybackListener;
import app.player.callback.PlaybackStateListener;
import app.player.callback.TouchListener;
import app.player.callback.VideoPlayerListener;
import app.video.player.model.VideoInfo;
import org.robolectric.RobolectricTestRunner;
import stubs.server.VideoSiteServer;
import media.player.core.DrawableRes;
import media.player.core.IdRes;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoViewExTextureTest {
    private Activity activity;
    private VideoViewExTexture view;
    /** Callback names the view called, with their first argument. */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** A video file of the given length, known to Robolectric's MediaPlayer. */
    private String video(String name, int durationMs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The bytes only make the file exist with content; duration and preparation come from the
        // MediaInfo registered next.
        Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // MediaInfo(duration, 10) sets the length and a 10 ms preparation delay, which is why
        // tests idle about 100 ms after loading before expecting playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(durationMs, 10));
        return file.getPath();
    }

    /** Built and wired the way FloatingVideoPopup does it. */
    private void build(String mode) {
        view = new VideoViewExTexture(activity, Robolectric.buildAttributeSet().build());
        view.setMode(mode);
        // One dynamic proxy implements all four callback interfaces, so every callback lands in
        // calls in the order made, as names such as onNext:/path or onDismiss.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlaybackListener.class, PlaybackStateListener.class, TouchListener.class, VideoPlayerListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                });
        view.setControlListener((PlaybackListener) listener);
        view.setPlayerCallback((VideoPlayerListener) listener);
        view.setAnimateControls(false);
        view.setSeekBarColors(0xFF2196F3, 0xFFE91E63, 0xFF4CAF50, 0xFFFFEB3B);
        view.setFullscreenListener((PlaybackStateListener) listener);
        view.setTouchListener((TouchListener) listener);
        // Popup mode needs the view inside a window added to the WindowManager as an overlay
        // before setPopupWindow gets the manager, container and params; other modes just become
        // the activity's content.
        if (mode.equals("popup")) {
            WindowManager windowManager = activity.getWindowManager();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(320, 180,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.OPAQUE);
            FrameLayout popup = new FrameLayout(activity);
            popup.addView(view);
            windowManager.addView(popup, params);
            view.setPopupWindow(windowManager, popup, params);
        } else {
            activity.setContentView(view);
        }
    }

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A finger going down at (x, y), through the moves given as x, y pairs, and up at the last one. */
    private void touch(View target, float x, float y, float... moves) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < moves.length; i += 2) {
            x = moves[i];
            y = moves[i + 1];
            // Event times run from the down time: with two moves they are +10 and +30 ms, and the
            // up comes at +60 ms, since i steps by two over the coordinate array.
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up reuses the last move's coordinates, or the down point when no moves are given,
        // which makes a plain tap.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * moves.length + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void showControls() {
        // A tap near the top edge, then 400 ms for the controls to appear before their buttons are
        // clicked.
        touch(view, 100, 20);
        idle(400);
    }

    private VideoInfo stream(String url, int quality) {
        VideoInfo video = new VideoInfo();
        video.url = url;
        video.videoId = "id" + quality;
        video.title = "T" + quality;
        video.quality = quality;
        // Qualities under 360 get the 3gp format, so the 240 stream in the fallback test is not
        // mp4.
        video.format = quality < 360 ? "3gp" : "mp4";
        return video;
    }

    private void assertSource(String path) {
        // Compares the DataSource the shadow player was last given, so it checks which file was
        // loaded, not whether it plays.
        assertEquals(DataSource.toDataSource(activity, Uri.parse(path)), shadowOf(view.getPlayer().getMediaplayer()).getDataSource());
    }

    private void click(int id) {
        view.findViewById(id).performClick();
        idle(10);
    }

    @Test
    public void playsAFileAndPausesIt() throws Exception {
        build("popup");
        view.playUrl(video("a.mp4", 60000), "A");
        idle(100);
        assertTrue(view.getPlayer().isPlaying());
        assertEquals(60000, view.getPlayer().getDuration());

        showControls();
        click(IdRes.pause);
        assertFalse(view.getPlayer().isPlaying());
        assertFalse(view.isPlaying());
        assertEquals(DrawableRes.ic_play, shadowOf(((ImageButton) view.findViewById(IdRes.pause)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resumesAFileAtThePositionGiven() throws Exception {
        build("popup");
        view.loadVideo(video("r.mp4", 100000), "R", 40000);
        idle(100);
        assertTrue(view.getPlayer().isPlaying());
        // 500 ms of slack allows for the time the player has advanced since starting at 40000.
        assertEquals(40000, view.getPlayer().getCurrentPosition(), 500);
    }

    @Test
    public void theFloatingCloseButtonOnlyDismisses() throws Exception {
        build("popup");
        view.playUrl(video("c.mp4", 100000), "C");
        idle(100);
        view.findViewById(4009).performClick();
        idle(100);
        assertTrue(calls.contains("onDismiss"));
        assertTrue(view.getPlayer().isPlaying());
    }

    // An unreachable URL fails before it is prepared; loading it again would only fail again.
    @Test
    public void aPlainUrlThatFailsBeforePlayingIsNotLoadedAgain() throws Exception {
        build("popup");
        view.playUrl(video("u.mp4", 100000), "U");
        MediaPlayer player = view.getPlayer().getMediaplayer();
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle(100);
        // The same MediaPlayer instance means no new player was created to load the URL again.
        assertSame(player, view.getPlayer().getMediaplayer());
        assertFalse(view.getPlayer().isPlaying());
    }

    @Test
    public void seekBarDragSeeksTheFile() throws Exception {
        build("popup");
        view.loadUrl(video("b.mp4", 100000), "B");
        idle(100);
        showControls();
        SeekBar bar = view.findViewById(IdRes.mediacontroller_progress);
        // Middle of the track inside the padding: with a width of 300 and 16 px of padding on each
        // side it is 16 + 268 / 2 = 150.
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        touch(bar, middle, 5);
        idle(10);
        assertEquals(50, bar.getProgress());
        // Half the track gives progress 50 and, in a 100000 ms file, a position of 50000.
        assertEquals(50000, view.getPlayer().getCurrentPosition(), 500);
    }

    // A second for each 50 px; a swipe under 50 px does not seek.
    @Test
    public void horizontalSwipeSeeksFiftyPixelsASecond() throws Exception {
        build("Default");
        view.loadUrl(video("d.mp4", 100000), "D");
        idle(100);
        // Seeking to 30000 first gives a known start: a 100 px swipe to the left, from 300 to 200,
        // is expected to take it back 2 s to 28000, shown as (00:28) - 2 S.
        view.getPlayer().seekTo(30000);
        idle(10);
        touch(view, 300, 100, 250, 100, 200, 100);
        idle(10);
        TextView label = view.findViewById(IdRes.volume);
        assertEquals("(00:28) - 2 S", label.getText().toString());
        assertEquals(28000, view.getPlayer().getCurrentPosition(), 500);
        touch(view, 200, 100, 160, 100);
        idle(10);
        assertEquals(28000, view.getPlayer().getCurrentPosition(), 500);
    }

    @Test
    public void verticalSwipesSetBrightnessOnTheLeftAndVolumeOnTheRight() throws Exception {
        // Brightness starts at 128 of 255, about 0.502, and volume at 10, so the changes below
        // have known starting points.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        build("Default");
        view.loadUrl(video("e.mp4", 100000), "E");
        idle(100);
        // An upward swipe of 150 px at x 50, on the left, is expected to raise the window
        // brightness to about 0.547, also shown as 54 %.
        touch(view, 50, 400, 50, 250);
        assertEquals(0.547f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("54 %", ((TextView) view.findViewById(IdRes.volume)).getText().toString());
        // A downward swipe of 160 px at x 300, on the right, is expected to lower the music volume
        // from 10 to 9.
        touch(view, 300, 100, 300, 250, 300, 260);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void doubleTapsCycleTheAspect() throws Exception {
        build("Default");
        view.loadUrl(video("f.mp4", 100000), "F");
        idle(100);
        for (int i = 0; i < 3; i++) {
            touch(view, 160, 100);
            idle(60);
            touch(view, 160, 100);
            idle(400);
        }
        // After three double taps the player's height is expected to be the width times 9 / 16,
        // for instance 360 for a width of 640.
        assertEquals(view.getWidth() * 9 / 16, view.getPlayer().getHeight());
    }

    @Test
    public void choosesAQualityFromTheStreams() throws Exception {
        build("popup");
        VideoInfo low = stream(video("g360.mp4", 100000), 360);
        VideoInfo high = stream(video("g720.mp4", 100000), 720);
        view.playVideoItem(low, Arrays.asList(low, high), 20000);
        idle(100);
        click(IdRes.hd_bt);
        // With only 360 and 720 streams given, the 1080 choice is expected to be hidden.
        assertEquals(View.GONE, view.findViewById(IdRes.hd_1080).getVisibility());
        view.findViewById(IdRes.hd_720).performClick();
        // The executor is read after the 720 click but before idling, so it is the one ticking
        // while the switch prepares.
        Field ticks = VideoViewExTexture.class.getDeclaredField("progressExecutor");
        ticks.setAccessible(true);
        ExecutorService switchTicks = (ExecutorService) ticks.get(view);
        idle(100);
        // the prepared stream's ticks replace the switch's
        assertTrue(switchTicks.isShutdown());
        assertSource(high.url);
        // The new stream is expected to resume near the 20000 ms start, within 500 ms.
        assertEquals(20000, view.getPlayer().getCurrentPosition(), 500);
        assertTrue(calls.contains("onQualityChanged:" + high.url));
    }

    @Test
    public void qualityFallsBackToTheNextLowerStream() throws Exception {
        build("popup");
        // Asking for mp4 at 1080 with streams of 360, 480 and a 240 3gp one, the 480 stream is
        // expected: the closest one below 1080.
        view.setPlaylistSource("mp4", 1080);
        VideoInfo v480 = stream(video("h480.mp4", 100000), 480);
        view.onVideosFetched(Arrays.asList(stream(video("h360.mp4", 100000), 360), v480,
                stream(video("h240.3gp", 100000), 240)), 0);
        idle(100);
        assertSource(v480.url);
    }

    @Test
    public void playlistGoesToTheNextFileAtTheEnd() throws Exception {
        build("popup");
        String first = video("p1.mp4", 3000);
        String second = video("p2.mp4", 4000);
        view.playPlaylist("list", new ArrayList<>(Arrays.asList(first, second)),
                new ArrayList<>(Arrays.asList("One", "Two")));
        idle(100);
        assertSource(first);
        // 3100 ms passes the end of the 3000 ms first file, so the list moves to the second and
        // reports onNext with its path.
        idle(3100);
        assertSource(second);
        assertTrue(calls.contains("onNext:" + second));
        // After the last file ends, the source stays on it and the pause button shows the repeat
        // drawable.
        idle(4100);
        assertSource(second);
        assertEquals(DrawableRes.repeat_new, shadowOf(((ImageButton) view.findViewById(IdRes.pause)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLoopedPlaylistStartsAgainAtTheFirstFileAfterTheLast() throws Exception {
        build("popup");
        String first = video("l1.mp4", 3000);
        String second = video("l2.mp4", 4000);
        view.playPlaylist(first, new ArrayList<>(Arrays.asList(first, second)),
                new ArrayList<>(Arrays.asList("One", "Two")));
        idle(3100);
        assertSource(second);
        // Looping is turned on while the second file plays; when it ends, the list is expected to
        // wrap to the first and keep playing.
        view.setLoopPlaylist(true);
        idle(4100);
        assertSource(first);
        assertTrue(view.getPlayer().isPlaying());
    }

    @Test
    public void capturesAFrameToAFile() throws Exception {
        build("popup");
        view.playUrl(video("i.mp4", 100000), "I");
        idle(100);
        view.getPlayer().setSurfaceTexture(new SurfaceTexture(false));
        showControls();
        click(IdRes.capture);
        // 12 is the length of onFileSaved:, so what remains is the saved path.
        String saved = calls.stream().filter(c -> c.startsWith("onFileSaved:")).findFirst().get().substring(12);
        assertTrue(saved.contains("Viral_saved_images") && new File(saved).length() > 0);
    }

    @Test
    public void aStreamThePlayerReportsFailingStopsAndTheNextOnePlays() throws Exception {
        build("popup");
        VideoInfo bad = stream(video("bad.mp4", 100000), 360);
        // The error is scheduled 500 ms into the bad file, so idling 1000 ms reaches it; the
        // player is then expected back in IDLE.
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(activity, Uri.parse(bad.url))).scheduleErrorAtOffset(500, -38, 0);
        view.playVideoItem(bad, Arrays.asList(bad), 0);
        idle(1000);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(view.getPlayer().getMediaplayer()).getState());
        VideoInfo good = stream(video("good.mp4", 100000), 360);
        view.playVideoItem(good, Arrays.asList(good), 0);
        idle(100);
        assertTrue(view.getPlayer().isPlaying());
    }

    @Test
    public void playsAPlaylistIdPageByPageFromTheSite() throws Exception {
        File root = new File(activity.getFilesDir(), "site");
        // Only v1 gets a real file, and the media info provider answers every source with 10000
        // ms, so any id can prepare.
        VideoSiteServer.writeMp4(new File(root, "v1/a.mp4"), 640, 360, 10, 100);
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 51; i++) {
            ids.add("v" + i);
        }
        Files.write(new File(root, "PL.list").toPath(), ids);
        VideoSiteServer.start(root);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 10));
        build("popup");
        view.playPlaylistId("PL", "mp4", 360, true);
        // The loop sleeps in real time as well as idling the looper, up to 200 rounds of 50 ms
        // each, until playback starts.
        for (int i = 0; i < 200 && !view.getPlayer().isPlaying(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(51, view.playlist.size());
        assertEquals("v1", view.getCurrentVideo().videoId);
        assertEquals(360, view.getCurrentVideo().quality);
        assertTrue(view.getPlayer().isPlaying());
    }
}
