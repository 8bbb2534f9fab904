/*
 * Robolectric tests that drive the floating video popup through two services,
 * PlayerPopupService_16 and the older PlayerPopupService, and check its windows, notification,
 * playback, saved state, video details and thumbnail loading. Each helper builds a service from
 * the intent the app itself started, then reaches the popup through the service's static player
 * list. The fields service, streamService and player hold the last ones built, so open or stream
 * must run before any helper that reads them. Notification buttons and media keys go through
 * MediaButtonIntentReceiver, and command() hands the start it triggers back to the service. A
 * local site started once per class serves the YouTube-id tests, and small socket servers feed the
 * thumbnail loader.
 */
package com.video.videodownloader.lava.FloatingManeger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.FloatingPlayer.UI.VideoViewExTexture;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.activitys.BottomNavigationIcon;
import com.video.videodownloader.lava.utils.DownloadItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import app.browser.LinkInfo;
import app.browser.PlayerDefaults;
import app.player.core.storage.PlaybackPositionStore;
import app.video.player.model.VideoInfo;
import media.player.core.IdRes;
import stubs.server.VideoSiteServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PopupPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() or by tests that build the newer service themselves; notification(), icon()
     * and command() all read it.
     */
    private ServiceController<PlayerPopupService_16> service;
    private ServiceController<PlayerPopupService> streamService;
    /**
     * The video view of the first popup in PlayerPopupService_16.playerList, which assertSource
     * and the playback checks read.
     */
    private VideoViewExTexture player;

    @BeforeClass
    public static void site() throws Exception {
        // Builds the site tree in a fresh temp directory: one id folder with two MP4s at 640x360
        // and 1280x720, a title file, and POP.list naming that id for the playlist test.
        File site = Files.createTempDirectory("site").toFile();
        VideoSiteServer.writeMp4(new File(site, "ytpop/a.mp4"), 640, 360, 5, 2000);
        VideoSiteServer.writeMp4(new File(site, "ytpop/b.mp4"), 1280, 720, 5, 4000);
        Files.write(new File(site, "ytpop/title.txt").toPath(), "Site clip".getBytes());
        Files.write(new File(site, "POP.list").toPath(), "ytpop".getBytes());
        VideoSiteServer.start(site);
    }

    @Before
    public void setUp() {
        // The popup count is a static on the service class, so it is set back to zero before each
        // test so that no count carries over from a test run earlier.
        PlayerPopupService_16.popupCount = 0;
    }

    /**
     * Creates a small file under filesDir and tells the MediaPlayer shadow its duration, so the
     * popup can prepare and play it; returns the path that tests pass on as the popup's source.
     */
    private String video(String name, int durationMs) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The second MediaInfo argument is the shadow's preparation delay in milliseconds, so a
        // source becomes ready 10 ms of looper time after it is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(durationMs, 10));
        return file.getPath();
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** As a tap on the first of two finished downloads does (DownloadsPlaybackTest taps one). */
    private void open(String first, String second) {
        // The starter starts the service on the app, and Robolectric only records that start; the
        // next line takes the recorded intent and builds the service from it.
        new PlayerServiceStarter(app, first, new ArrayList<>(Arrays.asList(first, second)),
                new ArrayList<>(Arrays.asList("First", "Second")), 0);
        // startId 1 marks this as the first start; later commands sent through command() use
        // startId 2.
        service = Robolectric.buildService(PlayerPopupService_16.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // 100 ms covers the 10 ms preparation delay, so the first video is playing by the time the
        // test asserts.
        idle(100);
        player = PlayerPopupService_16.playerList.get(0).getVideoView();
    }

    /** A stream popup of the older service, as an "urlr" start asks for it; hide starts it as sound only. */
    private FloatingPopup stream(String path, boolean hide) {
        VideoInfo info = new VideoInfo();
        info.url = path;
        // The extras match the newer service's "urlr" start in
        // streamsHandedOverHiddenOpenInTheBackground: the current VideoInfo, a one-item list, and
        // the hide flag.
        streamService = Robolectric.buildService(PlayerPopupService.class, new Intent(app, PlayerPopupService.class).putExtra("EXTRA_BB", "urlr")
                .putExtra("urlv", info).putExtra("urls", new ArrayList<>(Arrays.asList(info))).putExtra("hide", hide)).create().startCommand(0, 1);
        idle(100);
        return PlayerPopupService.players.get(0);
    }

    private List<View> windows() {
        // Lists the views that have been added to the window manager; each popup is one such view,
        // and a closed popup is removed from it.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private WindowManager.LayoutParams window() {
        // Layout params of the first window; x, y, width and height are the popup's bounds, which
        // the drag, resize and close tests compare.
        return (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
    }

    private void assertSource(String path) {
        // Compares the data source the shadow MediaPlayer was last given with the one built for
        // path, so a wrong file or stream fails the test.
        assertEquals(DataSource.toDataSource(app, Uri.parse(path)), shadowOf(player.getPlayer().getMediaplayer()).getDataSource());
    }

    /** The notification as shown. */
    private View notification() {
        // Inflates the RemoteViews of the last foreground notification, so tests can read its
        // icons and texts as a user would see them.
        return shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, null);
    }

    private int icon(int id) {
        // Reads the resource id the ImageView's drawable was created from, which tells the play,
        // pause and repeat icons apart.
        return shadowOf(((ImageView) notification().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Hands the service the command a receiver started it with. */
    private void command() {
        // The first 10 ms lets the receiver run and start the service; the intent it started is
        // then fed to the running service, and the last 10 ms lets its reply take effect.
        idle(10);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle(10);
    }

    /** A notification button, by the request code of its PendingIntent. */
    private void press(int button) throws Exception {
        // FLAG_NO_CREATE only finds a PendingIntent the notification already made with this
        // request code, action and component; if there is none it returns null and send() throws,
        // so the test fails. Codes 1, 2 and 3 are checked below as play/pause, repeat and close.
        PendingIntent.getBroadcast(app, button, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app, MediaButtonIntentReceiver.class)), PendingIntent.FLAG_NO_CREATE).send();
        command();
    }

    /** A media key, as a headset sends it. */
    private void key(int keyCode) {
        // Only a key-down event is sent; the receiver's reaction is then handed to the service by
        // command().
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, MediaButtonIntentReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        command();
    }

    /** The site's streams of a YouTube id, known to the MediaPlayer; returns the 360p one. */
    private String streams(String id) throws Exception {
        SparseArray<DownloadItem> links = null;
        // 25 tries with a 500 ms sleep after each miss wait out about 12.5 seconds, longer than
        // the 10 s the host failure stays cached. If every try fails, links stays null and
        // links.size() below throws.
        for (int i = 0; i < 25 && links == null; i++) { // a failed look-up of the host is cached for 10 s
            links = new PlayerDefaults(app) {
                @Override
                protected void onLinksParsed(SparseArray<DownloadItem> links, LinkInfo linkInfo) {
                }
            }.parseLinks("https://www.youtube.com/watch?v=" + id, false, false);
            // A successful look-up sleeps 0 ms, so only failures slow the loop.
            Thread.sleep(links == null ? 500 : 0);
        }
        String stream360 = null;
        // Every parsed stream is registered with a 5000 ms duration, so the player can prepare
        // whichever one it picks; the last stream with height 360 wins, and the result is null if
        // there is none.
        for (int i = 0; i < links.size(); i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(links.valueAt(i).url)), new ShadowMediaPlayer.MediaInfo(5000, 10));
            stream360 = links.valueAt(i).height == 360 ? links.valueAt(i).url : stream360;
        }
        return stream360;
    }

    /** Waits for the site's answers, which come on other threads. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms real sleep, which lets server threads answer, plus 25 ms of
        // looper time each, about 5 s of both; it does not fail on timeout, so the caller's
        // asserts report it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(25);
        }
    }

    private void drag(View target, float x, float y, float toX, float toY) {
        // All three events share one down time; the move and the up both land on the target point,
        // so the gesture moves by (toX - x, toY - y), for example (30, 40) for 50,50 to 80,90.
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A server that answers its requests in turn with a picture in one chunk, whole or broken off halfway. */
    private String pictures(AtomicInteger requests, boolean... whole) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 300x300 ARGB bitmap compressed to PNG is the body of every answer.
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] body = png.toByteArray();
        // Port 0 takes any free port; it is bound to loopback only, with a backlog of 5.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Serves one connection for each flag, in order, then the thread ends; a request
            // beyond the last flag is never accepted.
            for (boolean w : whole) {
                try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                    // A single read of up to 4096 bytes takes the request without parsing it; the
                    // count goes up before the answer is written, so tests can count fetches.
                    socket.getInputStream().read(new byte[4096]);
                    requests.incrementAndGet();
                    // The chunk size line always states the whole body length, so a broken answer
                    // sends half the promised bytes and then closes without the final zero chunk.
                    out.write(("HTTP/1.1 200 OK\r\nConnection: close\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(body.length) + "\r\n").getBytes());
                    out.write(body, 0, w ? body.length : body.length / 2);
                    out.write((w ? "\r\n0\r\n\r\n" : "").getBytes());
                } catch (IOException ignored) {
                }
            }
        }).start();
        // The URL ends with a slash so tests can add any file name; the server answers every path
        // the same way.
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    @Test
    public void notificationButtonsActOnThePopup() throws Exception {
        // Both files last 30 s, so nothing ends during the test and each change of source comes
        // from a button or key.
        String first = video("first.mp4", 30000), second = video("second.mp4", 30000);
        open(first, second);
        // The pause icon on the play slot shows that the popup is playing right after open.
        assertEquals(R.drawable.holo_dark_pause, icon(R.id.status_bar_play));
        press(1);
        assertFalse(player.getPlayer().isPlaying());
        assertEquals(R.drawable.holo_dark_play, icon(R.id.status_bar_play));
        press(1);
        assertTrue(player.getPlayer().isPlaying());
        // The idle(100) after each key lets the new source get past its 10 ms preparation before
        // its source is checked.
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        idle(100);
        assertSource(second);
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        idle(100);
        assertSource(first);
        // Request code 3 closes: the window is gone, the service stopped itself, and its
        // foreground notification was removed.
        press(3);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    // Outside a YouTube playlist the slot after play/pause is a repeat-one switch.
    @Test
    public void repeatButtonSwitchesRepeatOneOnAndOff() throws Exception {
        open(video("first.mp4", 30000), video("second.mp4", 30000));
        assertEquals(R.drawable.holo_dark_repeat_normal, icon(R.id.status_bar_next));
        // In this mode the previous slot is hidden, and the next slot holds the repeat icon, which
        // request code 2 toggles.
        assertEquals(View.GONE, notification().findViewById(R.id.status_bar_prev).getVisibility());
        press(2);
        assertEquals(R.drawable.holo_light_repeat_one, icon(R.id.status_bar_next));
        press(2);
        assertEquals(R.drawable.holo_dark_repeat_normal, icon(R.id.status_bar_next));
    }

    @Test
    public void dragMovesAndTheHandleResizesTheWindow() throws Exception {
        open(video("first.mp4", 30000), video("second.mp4", 30000));
        int x = window().x, y = window().y, width = window().width, height = window().height;
        // Dragging the video moves the window by the same offset: (50,50) to (80,90) gives x+30,
        // y+40.
        drag(player, 50, 50, 80, 90);
        assertEquals(x + 30, window().x);
        assertEquals(y + 40, window().y);
        View handle = windows().get(0).findViewById(R.id.see);
        // Dragging the handle by (100, 60) grows width by 100 and height by 60.
        drag(handle, 300, 200, 400, 260);
        assertEquals(width + 100, window().width);
        assertEquals(height + 60, window().height);
        int popw = app.getResources().getDimensionPixelSize(R.dimen.popw);
        // Dragging far past the top-left shrinks the window only to a floor: width popw*0.5625,
        // height that width times 0.5625 again. For popw 400 that gives 225 by 126 (126.5625 cut
        // to an int).
        drag(handle, 300, 200, 0, 0);
        assertEquals((int) (popw * 0.5625), window().width);
        assertEquals((int) (popw * 0.5625 * 0.5625), window().height);
    }

    @Test
    public void fullscreenFillsTheDisplayAndComesBackToPopupSize() throws Exception {
        open(video("first.mp4", 30000), video("second.mp4", 30000));
        View fullscreen = player.fullscreenButton;
        fullscreen.performClick();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // In the default portrait display, fullscreen makes the window as wide as the display is
        // tall.
        assertEquals(windowManager.getDefaultDisplay().getHeight(), window().width);
        // The button's background switches to selfulloff while the popup is in fullscreen.
        assertEquals(R.drawable.selfulloff, shadowOf(fullscreen.getBackground()).getCreatedFromResId());
        fullscreen.performClick();
        int popw = app.getResources().getDimensionPixelSize(R.dimen.popw);
        // The second click restores the popup size: popw wide and popw*0.5625 tall, a 16:9 box,
        // for example 400 by 225.
        assertEquals(popw, window().width);
        assertEquals((int) (popw * 0.5625), window().height);
    }

    // In reverse landscape the display is wide already: the stream popup's fullscreen takes it as it is.
    @Test
    public void fullscreenInReverseLandscapeFillsTheWideDisplay() throws Exception {
        // Qualifiers and rotation are set before the popup opens, so fullscreen sees a display
        // that is already wide.
        RuntimeEnvironment.setQualifiers("+land");
        Display display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setRotation(Surface.ROTATION_270);
        stream(video("first.mp4", 30000), false).getPlayerView().fullscreenButton.performClick();
        assertEquals(display.getWidth(), window().width);
        assertTrue(window().width > window().height);
    }

    @Test
    public void closeSavesPositionAndBoundsAndStopsTheService() throws Exception {
        String first = video("first.mp4", 30000), second = video("second.mp4", 30000);
        open(first, second);
        // Five seconds of looper time play the first video to about 5000 ms, the position close
        // must save.
        idle(5000);
        drag(player, 50, 50, 80, 90);
        // Bounds are read after the drag, so the test checks that the moved place is what gets
        // stored.
        int[] bounds = {window().x, window().y, window().width, window().height};
        player.findViewById(4009).performClick(); // the popup's close button
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertArrayEquals(bounds, PlayerUtils.getPopupBounds(app));
        // The 1000 ms delta allows for how often the player updates its position.
        assertEquals(5000, new PlaybackPositionStore(app).getPosition(first), 1000);
        // The first service is destroyed before the second open, which builds a new service and
        // rebinds service and player.
        service.destroy();
        open(first, second);
        assertArrayEquals(bounds, new int[] {window().x, window().y, window().width, window().height});
        // The reopened popup starts at the saved position of the same file and at the saved
        // bounds.
        assertEquals(5000, player.getPlayer().getCurrentPosition(), 1000);
    }

    // Closed in fullscreen, the window's last popup bounds stay.
    @Test
    public void closeInFullscreenKeepsTheSavedBounds() throws Exception {
        open(video("first.mp4", 30000), video("second.mp4", 30000));
        // Bounds are taken before fullscreen; close must not store the fullscreen size over them.
        int[] bounds = PlayerUtils.getPopupBounds(app);
        player.fullscreenButton.performClick();
        player.findViewById(4009).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertArrayEquals(bounds, PlayerUtils.getPopupBounds(app));
    }

    @Test
    public void incomingCallPausesAndHangingUpResumes() throws Exception {
        open(video("first.mp4", 30000), video("second.mp4", 30000));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow TelephonyManager sends the call state change; idle(10) lets the popup's
        // listener run.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(10);
        assertFalse(player.getPlayer().isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(10);
        assertTrue(player.getPlayer().isPlaying());
    }

    @Test
    public void aDeletedFileLeavesAPopupThatStillCloses() throws Exception {
        String gone = new File(app.getFilesDir(), "gone.mp4").getPath();
        // The shadow MediaPlayer throws this IOException when the missing path is set as a source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(gone)), new IOException("No such file"));
        open(gone, video("second.mp4", 30000));
        // The window still opens for a source that fails, and close below still removes it and
        // stops the service.
        assertEquals(1, windows().size());
        assertFalse(player.getPlayer().isPlaying());
        player.findViewById(4009).performClick();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    // "more" sends the popup to the background, still playing; a tap on the notification brings it back.
    @Test
    public void notificationTapBringsBackAPopupSentToTheBackground() throws Exception {
        open(video("first.mp4", 30000), video("second.mp4", 30000));
        // A copy is needed because window() returns the live params, which change when the popup
        // goes to the background.
        WindowManager.LayoutParams shown = new WindowManager.LayoutParams();
        shown.copyFrom(window());
        // A drag that does not move acts as a tap at one point of the video.
        drag(player, 100, 20, 100, 20);
        idle(400);
        // "more" acts after the player's first progress tick, which comes from its own timer thread.
        for (int i = 0; i < 250 && window().x != -10000; i++) {
            Thread.sleep(20);
            idle(10);
            player.findViewById(IdRes.more).performClick();
        }
        // The background state is checked as x = -10000 with the window GONE, while the video
        // keeps playing.
        assertEquals(-10000, window().x);
        assertEquals(View.GONE, windows().get(0).getVisibility());
        assertTrue(player.getPlayer().isPlaying());
        // Sending the notification's content intent makes the receiver start the service again;
        // command() hands that start over, and the shown x, width and visibility come back.
        shadowOf(service.get()).getLastForegroundNotification().contentIntent.send();
        command();
        assertEquals(shown.x, window().x);
        assertEquals(shown.width, window().width);
        assertEquals(View.VISIBLE, windows().get(0).getVisibility());
    }

    // A stream popup started as sound only hides its window at once; "note" brings it back.
    @Test
    public void streamPopupStartedHiddenComesBackOnNote() throws Exception {
        stream(video("first.mp4", 30000), true);
        // Started with hide set, the stream popup opens at x -10000 with its window GONE before
        // any command.
        assertEquals(-10000, window().x);
        assertEquals(View.GONE, windows().get(0).getVisibility());
        streamService.withIntent(new Intent(app, PlayerPopupService.class).putExtra("EXTRA_BB", "note")).startCommand(0, 2);
        // After "note" the window returns to the x stored in the saved popup bounds and is
        // visible.
        assertEquals(PlayerUtils.getPopupBounds(app)[0], window().x);
        assertEquals(View.VISIBLE, windows().get(0).getVisibility());
    }

    // The stream popup's video details: an item without a dislike count keeps the rest, and its UTC
    // time, with milliseconds or without, reads as UTC on a device elsewhere.
    @Test
    public void videoDetailsWithoutDislikesKeepTitleAndTime() throws Exception {
        FloatingPopup popup = stream(video("first.mp4", 30000), false);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 330 s ago, formatted in UTC without a zone mark; the items add either ".999Z" or "Z".
        // Both read as 5.5 minutes, shown as "5 min. ago".
        String published = iso.format(new Date(System.currentTimeMillis() - 330_000));
        // The item has statistics without a dislike count; title, author, duration and time must
        // still come through.
        String item = "{\"id\":\"abc\",\"snippet\":{\"publishedAt\":\"%s\",\"channelId\":\"c\",\"title\":\"Clip\",\"description\":\"\","
                + "\"channelTitle\":\"Author\"},\"contentDetails\":{\"duration\":\"PT1M5S\"},\"statistics\":{\"viewCount\":\"7\",\"likeCount\":\"3\"}}";
        TimeZone zone = TimeZone.getDefault();
        // With the default zone at GMT+05:00, reading the UTC time in the local zone would put it
        // five hours off, so the "5 min. ago" check catches that.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            List<HashMap<String, String>> items = popup.parseVideoItems("{\"items\":[" + String.format(item, published + ".999Z") + ","
                    + String.format(item, published + "Z") + "]}");
            assertEquals("Clip", items.get(0).get("title"));
            assertEquals("Author", items.get(0).get("author"));
            // The ISO-8601 duration PT1M5S, one minute and five seconds, is shown as "01:05".
            assertEquals("01:05", items.get(0).get("duration"));
            assertEquals("5 min. ago", items.get(0).get("published"));
            assertEquals("5 min. ago", items.get(1).get("published"));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assert fails.
            TimeZone.setDefault(zone);
        }
    }

    // A details answer that is no JSON leaves no items, and the full player still opens from the popup.
    @Test
    public void unreadableVideoDetailsLeaveTheFullPlayerWorking() throws Exception {
        FloatingPopup popup = stream(video("first.mp4", 30000), false);
        // An HTML body instead of JSON parses to an empty list rather than throwing.
        popup.videoItems = popup.parseVideoItems("<html>Service unavailable</html>");
        assertTrue(popup.videoItems.isEmpty());
        // "full" hands off to the app's BottomNavigationIcon activity; with no items there is no
        // "array" extra, and the popup window closes.
        popup.onQueryChanged("abc", "full");
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(BottomNavigationIcon.class.getName(), full.getComponent().getClassName());
        assertFalse(full.hasExtra("array"));
        assertTrue(windows().isEmpty());
    }

    // Two thumbnails asked of one loader at once: each callback gets its own picture.
    @Test
    public void thumbnailsLoadedTogetherReachTheirOwnCallbacks() throws Exception {
        // Two whole answers, one for each request.
        String site = pictures(new AtomicInteger(), true, true);
        List<Bitmap> first = new ArrayList<>(), second = new ArrayList<>();
        ImageLoader loader = new ImageLoader(app);
        loader.loadBitmap(site + "a.png", first::add);
        loader.loadBitmap(site + "b.png", second::add);
        // Waits until both callbacks together have two pictures; each must then have exactly one.
        await(() -> first.size() + second.size() == 2);
        assertEquals(1, first.size());
        assertEquals(1, second.size());
    }

    // A thumbnail download that breaks off is fetched again next time, not read back from the cache.
    @Test
    public void aBrokenThumbnailDownloadIsFetchedAgain() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // The first answer breaks off halfway and the second is whole.
        String url = pictures(requests, false, true) + "a.png";
        List<Bitmap> got = new ArrayList<>();
        ImageLoader broken = new ImageLoader(app);
        broken.loadBitmap(url, got::add);
        // Shutting down the first loader's executor and awaiting it lets the broken load finish
        // before the second loader starts.
        broken.executor.shutdown();
        assertTrue(broken.executor.awaitTermination(10, TimeUnit.SECONDS));
        new ImageLoader(app).loadBitmap(url, got::add);
        await(() -> got.size() == 1);
        assertEquals(1, got.size());
        // Two requests mean the second loader fetched again, and one picture means the broken
        // answer gave none.
        assertEquals(2, requests.get());
    }

    // The id's streams and title come from the site (the stand-in); the popup plays the asked
    // height and keeps the video's details.
    @Test
    public void youTubeIdPlaysTheSitesStreamAtTheAskedHeight() throws Exception {
        String stream360 = streams("ytpop");
        // Starts with the id, the "mp4" format, height 360 and index 0; the service then has to
        // fetch the streams and title from the site.
        new PlayerServiceStarter(app, "ytpop", "mp4", 360, 0);
        service = Robolectric.buildService(PlayerPopupService_16.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        player = PlayerPopupService_16.playerList.get(0).getVideoView();
        SharedPreferences history = app.getSharedPreferences("history", Context.MODE_PRIVATE);
        // Playback and the history entry come from site answers on other threads, so await polls
        // for both.
        await(() -> player.getPlayer().isPlaying() && history.contains("ytpop"));
        assertSource(stream360);
        // "Site clip" is the title site() wrote, and both the notification and the history JSON
        // must show it.
        assertEquals("Site clip", ((TextView) notification().findViewById(R.id.status_bar_artist_name)).getText().toString());
        assertEquals("Site clip", new JSONObject(history.getString("ytpop", "")).getString("title"));
    }


    // The older service's notification buttons on its playlist popup: play/pause toggles that
    // popup, and the first repeat press is repeat-one, so the ended video plays again.
    @Test
    public void olderServicePlayPauseAndRepeatOneActOnItsPlaylistPopup() throws Exception {
        streams("ytpop");
        // A "Playlist" start of the older service for the list POP, which site() wrote as POP.list
        // holding the one id ytpop, asked at mp4 and 360.
        ServiceController<PlayerPopupService> old = Robolectric.buildService(PlayerPopupService.class,
                new Intent(app, PlayerPopupService.class).putExtra("EXTRA_BB", "Playlist").putExtra("EXTRA_PLAYLIST", "POP")
                        .putExtra("EXTRA_res", "mp4").putExtra("EXTRA_higt", 360).putExtra("built", true)).create().startCommand(0, 1);
        VideoViewExTexture view = PlayerPopupService.players.get(0).getPlayerView();
        await(() -> view.getPlayer().isPlaying());
        // Each command gets a new startId: 2 pauses, 3 resumes, 4 cycles repeat to repeat-one.
        old.withIntent(new Intent(app, PlayerPopupService.class).putExtra("command", "togglepause")).startCommand(0, 2);
        assertFalse(view.getPlayer().isPlaying());
        old.withIntent(new Intent(app, PlayerPopupService.class).putExtra("command", "togglepause")).startCommand(0, 3);
        old.withIntent(new Intent(app, PlayerPopupService.class).putExtra("command", "cyclerepeat")).startCommand(0, 4);
        // 6000 ms runs past the 5000 ms registered for the site's streams, so the video ends; with
        // repeat-one it must be playing again.
        idle(6000);
        assertTrue(view.getPlayer().isPlaying());
    }

    @Test
    public void localFileInPath2ModePlaysTheGivenPath() throws Exception {
        String first = video("first.mp4", 30000);
        // The "Path2" start names the file, a title and a MIME type in extras, not through
        // PlayerServiceStarter.
        service = Robolectric.buildService(PlayerPopupService_16.class, new Intent(app, PlayerPopupService_16.class)
                .putExtra("EXTRA_BB", "Path2").putExtra("path", first).putExtra("tit", "First").putExtra("mim", "video/mp4")).create().startCommand(0, 1);
        idle(100);
        player = PlayerPopupService_16.playerList.get(0).getVideoView();
        assertSource(first);
    }

    // Streams handed over with "hide": the popup opens straight in the background, still playing.
    @Test
    public void streamsHandedOverHiddenOpenInTheBackground() throws Exception {
        VideoInfo info = new VideoInfo();
        info.url = video("first.mp4", 30000);
        info.videoId = "first";
        // Same "urlr" start as stream(), but to the newer service, with a video id set.
        service = Robolectric.buildService(PlayerPopupService_16.class, new Intent(app, PlayerPopupService_16.class).putExtra("EXTRA_BB", "urlr")
                .putExtra("urlv", info).putExtra("urls", new ArrayList<>(Arrays.asList(info))).putExtra("hide", true)).create().startCommand(0, 1);
        idle(100);
        player = PlayerPopupService_16.playerList.get(0).getVideoView();
        // Hidden from the start: the window sits at x -10000, yet the video plays.
        assertEquals(-10000, window().x);
        assertTrue(player.getPlayer().isPlaying());
    }

    // In reverse landscape the display is wide already: fullscreen takes it as it is.
    @Test
    public void fullscreenInReverseLandscapeKeepsTheWideDisplay() throws Exception {
        // The same reverse-landscape setup as the stream popup test, here for the newer service's
        // popup.
        RuntimeEnvironment.setQualifiers("+land");
        android.view.Display display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setRotation(android.view.Surface.ROTATION_270);
        open(video("first.mp4", 30000), video("second.mp4", 30000));
        player.fullscreenButton.performClick();
        assertEquals(display.getWidth(), window().width);
        assertTrue(window().width > window().height);
    }

    // Video details: an item without a dislike count keeps its title; a body that is no JSON gives
    // no items, and the hand-off to the app's player still goes, with no details.
    @Test
    public void videoDetailsWithoutDislikesOrUnreadableLeaveTheHandOffWorking() throws Exception {
        open(video("first.mp4", 30000), video("second.mp4", 30000));
        FloatingVideoPopup popup = PlayerPopupService_16.playerList.get(0);
        // The item has only a title and statistics; parsing must still give its title.
        assertEquals("Clip", popup.parseVideoItems("{\"items\":[{\"id\":\"abc\",\"snippet\":{\"title\":\"Clip\"},"
                + "\"statistics\":{\"viewCount\":\"7\",\"likeCount\":\"3\"}}]}").get(0).get("title"));
        // The unparseable body leaves the popup's playlist items empty, so the hand-off below
        // carries no "array" extra.
        popup.playlistItems = popup.parseVideoItems("<html>Service unavailable</html>");
        popup.onQueryChanged("abc", "full");
        assertFalse(shadowOf(app).getNextStartedActivity().hasExtra("array"));
        assertTrue(windows().isEmpty());
    }

    // Two popups open and one closed: the service goes on, and its notification shows the other
    // popup playing.
    @Test
    public void closingOneOfTwoPopupsKeepsTheOtherInTheNotification() throws Exception {
        String first = video("first.mp4", 30000), second = video("second.mp4", 30000);
        open(first, second);
        // A second start for the running service; command() hands it over, which adds a second
        // popup and window.
        new PlayerServiceStarter(app, second, new ArrayList<>(Arrays.asList(second, first)), new ArrayList<>(Arrays.asList("Second", "First")), 0);
        command();
        // player still points at the first popup's view, so its close button closes that popup
        // only.
        player.findViewById(4009).performClick();
        assertEquals(1, windows().size());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // The popup left is now first in playerList, still playing, and the notification shows it
        // with the pause icon.
        assertTrue(PlayerPopupService_16.playerList.get(0).getVideoView().getPlayer().isPlaying());
        assertEquals(R.drawable.holo_dark_pause, icon(R.id.status_bar_play));
    }
}
