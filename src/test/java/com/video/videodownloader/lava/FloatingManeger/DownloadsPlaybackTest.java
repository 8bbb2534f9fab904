/*
 * Runs real downloads into the downloads list and plays them. setUp serves two files of 20000 and
 * 30000 bytes from a local file server and adds the list fragment to a plain pager. It then takes
 * the adapter the fragment sets in WebUtils.adListener, queues both downloads, and waits until
 * both files are complete and the rows show the download folder. The tests then tap a row's
 * buttons and follow the started service or activity: the popup service plays the finished files
 * in an overlay window, and the in-app player plays one file and toggles fullscreen.
 */
package com.video.videodownloader.lava.FloatingManeger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ads.DownloadAdapter;
import app.util.WebUtils;
import com.Player.FloatingPlayer.UI.VideoViewExTexture;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.UI.MyPlayerActivity;
import com.video.videodownloader.lava.activitys.AppPreferences;
import com.video.videodownloader.lava.activitys.Basactivety;
import com.video.videodownloader.lava.activitys.ItemListFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import stubs.server.FileServer;

// Two files downloaded on the downloads page (pager page 0), then one of them tapped.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadsPlaybackTest {
    private AppCompatActivity activity;
    private FileServer server;
    private ViewGroup rows;
    private String first, second;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File site = new File(activity.getCacheDir(), "site");
        site.mkdirs();
        Files.write(new File(site, "a.mp4").toPath(), new byte[20_000]);
        Files.write(new File(site, "b.mp4").toPath(), new byte[30_000]);
        server = new FileServer(site, 0);
        AppPreferences.init(activity);
        // These statics are set here and cleared in tearDown so they do not outlive the test.
        Basactivety.currentContext = activity;
        // Null first, so the value read after instantiateItem can only have come from the new
        // fragment.
        WebUtils.adListener = null;
        FrameLayout pager = new FrameLayout(activity);
        activity.setContentView(pager);
        new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Fragment getItem(int position) {
                return new ItemListFragment();
            }
        }.instantiateItem(pager, 0);
        DownloadAdapter adapter = WebUtils.adListener;
        rows = (ViewGroup) ((ViewGroup) pager.findViewById(android.R.id.list)).getChildAt(0);
        adapter.addDownload("First", server.getUrl() + "a.mp4", 6, true, "mp4", false, "http://page.test/a", "", "First", "", "video");
        adapter.addDownload("Second", server.getUrl() + "b.mp4", 6, true, "mp4", false, "http://page.test/b", "", "Second", "", "video");
        File downloads = new File(AppPreferences.getInstance().getDownloadPath());
        first = new File(downloads, "First.mp4").getAbsolutePath();
        second = new File(downloads, "Second.mp4").getAbsolutePath();
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, since the files arrive
        // from a real server, until both reach full size and row 1's message shows the canonical
        // download folder.
        for (int i = 0; i < 500 && !(new File(first).length() == 20_000 && new File(second).length() == 30_000
                && ((TextView) rows.getChildAt(1).findViewById(R.id.message)).getText().toString().equals(downloads.getCanonicalPath())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        adapter.notifyDataSetChanged();
        for (String path : new String[] {first, second}) {
            // Both paths get a 3000 ms length and a 10 ms preparation, so the players can prepare
            // them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(3000, 10));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        WebUtils.adListener = null;
        Basactivety.currentContext = null;
    }

    private void assertSource(String path, VideoViewExTexture player) {
        assertEquals(DataSource.toDataSource(activity, Uri.parse(path)), shadowOf(player.getPlayer().getMediaplayer()).getDataSource());
    }

    // The row's picture-in-picture button: the popup window plays the finished files as a list,
    // from the tapped one, and the notification names what plays.
    @Test
    public void tapOpensThePopupPlayingTheFinishedFiles() {
        // Drawing over other apps is allowed first, as the popup needs an overlay window.
        ShadowSettings.setCanDrawOverlays(true);
        // A static counter, so it is zeroed before the tap.
        PlayerPopupService_16.popupCount = 0;
        // Row 0 is expected to hold the Second download: the popup starts on it and, after its
        // 3000 ms, moves on to First.
        rows.getChildAt(0).findViewById(R.id.pictureinpicture).performClick();
        ServiceController<PlayerPopupService_16> service = Robolectric.buildService(PlayerPopupService_16.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View popup = null;
        // The popup is found as the overlay-type window among those the window manager holds.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                popup = window;
            }
        }
        VideoViewExTexture player = popup.findViewById(R.id.youtube_view);
        assertTrue(player.getPlayer().isPlaying());
        assertSource(second, player);
        // The foreground notification's RemoteViews are inflated to read the name it shows.
        View notification = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(activity, null);
        assertEquals("Second", ((TextView) notification.findViewById(R.id.status_bar_artist_name)).getText().toString());
        // 3100 ms passes the end of the 3000 ms Second file.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertSource(first, player);
    }

    // The row's fullscreen button plays the file in the in-app player; the player's own fullscreen
    // button fills the screen and comes back while it plays; leaving it stops the sound.
    @Test
    public void fullscreenPlaysTheFileInTheInAppPlayer() {
        // Row 1 is expected to hold the First download.
        rows.getChildAt(1).findViewById(R.id.fullscreen).performClick();
        // MyPlayerActivity is built from the intent the tap started.
        ActivityController<MyPlayerActivity> screen = Robolectric.buildActivity(MyPlayerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        VideoViewExTexture player = screen.get().findViewById(R.id.youtube_view);
        assertTrue(player.getPlayer().isPlaying());
        assertSource(first, player);
        // The title is the file name with its extension.
        assertEquals("First.mp4", player.title);
        player.fullscreenButton.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Fullscreen shows up as a request for sensor landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.get().getRequestedOrientation());
        player.fullscreenButton.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A second click returns, and the button's background is expected to show the selfulls
        // drawable.
        assertEquals(R.drawable.selfulls, shadowOf(player.fullscreenButton.getBackground()).getCreatedFromResId());
        assertTrue(player.getPlayer().isPlaying());
        MediaPlayer media = player.getPlayer().getMediaplayer();
        // Destroying the activity must bring the media player back to IDLE; it is taken before
        // destroy so the same instance is checked.
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(media).getState());
    }
}
