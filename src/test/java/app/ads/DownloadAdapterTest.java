/*
 * Drives the real downloads list inside a Robolectric activity against a local file server. setUp
 * builds the list page, picks up its adapter and row container, and each test queues links, polls
 * the main looper until rows reach the wanted state, then checks row texts, dialogs, started
 * intents and the bytes written to the download folder. Site files hold seeded random bytes so
 * each downloaded copy can be compared byte for byte. Static state, the current context and the
 * adapter listener, is set in setUp and cleared in tearDown so tests never see each other's
 * activity.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.util.WebUtils;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.activitys.AppPreferences;
import com.video.videodownloader.lava.activitys.Basactivety;
import com.video.videodownloader.lava.activitys.ItemListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubs.server.FileServer;

// The downloads page (pager page 0) with its list, downloading from the loopback file server.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAdapterTest {
    private AppCompatActivity activity;
    private File site;
    private FileServer server;
    private DownloadAdapter adapter;
    private ViewGroup rows;
    private File downloads;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        site = new File(activity.getCacheDir(), "site");
        site.mkdirs();
        server = new FileServer(site, 500_000);
        AppPreferences.init(activity);
        Basactivety.currentContext = activity;
        // Cleared first so the value read after the page is built can only be the adapter this
        // page published, not one left by an earlier test.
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
        adapter = WebUtils.adListener;
        // Rows are the children of the list view's first child, in display order, newest download
        // first.
        rows = (ViewGroup) ((ViewGroup) pager.findViewById(android.R.id.list)).getChildAt(0);
        downloads = new File(AppPreferences.getInstance().getDownloadPath());
    }

    @After
    public void tearDown() {
        server.stop();
        WebUtils.adListener = null;
        Basactivety.currentContext = null;
    }

    private byte[] siteFile(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the content repeatable, so two files of the same size hold
        // the same bytes.
        new Random(size).nextBytes(data);
        Files.write(new File(site, name).toPath(), data);
        return data;
    }

    // As the browser queues a link found on a page: the title names the file (spaces become "_").
    private void queue(String title, String name) {
        adapter.addDownload(title, server.getUrl() + name, 6, true, "mp4", false, "http://page.test/" + name, "", title, "", "video");
    }

    private String text(int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void click(int row, int id) {
        rows.getChildAt(row).findViewById(id).performClick();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling runs whatever the button's click posted to the main thread before the test checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times with a 20 ms sleep, about 20 seconds plus idling; each round
        // idles the main looper so updates posted by download threads reach the rows.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean allDone() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Status 5 is a task's done state; an adapter with no items counts as all done.
            if (adapter.getStatus(((downloader.asdlibs.database.model.DownloadTask) adapter.getItem(i)).getId()) != 5) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void queuedDownloadsGoFromQueuedToDone() throws Exception {
        siteFile("first.mp4", 400_000);
        byte[] second = siteFile("second.mp4", 600_000);
        queue("First clip", "first.mp4");
        queue("Second clip", "second.mp4");
        assertEquals(2, rows.getChildCount());
        assertEquals("Second clip", text(0, R.id.title));
        String queued = text(0, R.id.message);
        // Right after queueing, the row may still be fetching file information, be ready, or
        // already be downloading, depending on thread timing; "Donwloading" is matched as the row
        // text spells it.
        assertTrue(queued, queued.equals(activity.getString(R.string.Get_Information_File))
                || queued.equals(activity.getString(R.string.Download_Ready)) || queued.startsWith("Donwloading"));
        waitFor(() -> text(0, R.id.message).startsWith("Donwloading"));
        waitFor(this::allDone);
        // Rebinds the rows so the checks below read them bound from the finished state.
        adapter.notifyDataSetChanged();

        assertEquals(Formatter.formatFileSize(activity, second.length), text(0, R.id.size));
        assertEquals(downloads.getCanonicalPath(), text(0, R.id.message));
        // The row's time is the saved file's modification time passed through the adapter's own
        // formatter.
        assertEquals(DownloadAdapter.formatDate(new File(downloads, "Second_clip.mp4").lastModified()), text(0, R.id.time));
        assertEquals(downloads.getCanonicalPath(), text(1, R.id.message));
        assertArrayEquals(second, Files.readAllBytes(new File(downloads, "Second_clip.mp4").toPath()));
        // Each download has its notification.
        assertEquals(2, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void pausedDownloadResumesToWholeFile() throws Exception {
        // A slower server leaves time to pause.
        server.stop();
        server = new FileServer(site, 200_000);
        byte[] data = siteFile("clip.mp4", 1_500_000);
        queue("Clip", "clip.mp4");
        waitFor(() -> text(0, R.id.message).startsWith("Donwloading"));
        click(0, R.id.btn_msg);
        // The play/pause button asks first; the positive answer pauses the download.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> text(0, R.id.message).equals(activity.getString(R.string.tasks_manager_demo_status_paused)));
        // Once paused, the same button offers to play again.
        assertEquals(activity.getString(R.string.play), text(0, R.id.btn_msg));
        // With the current activity finishing, a pause is asked on the list's own activity.
        AppCompatActivity finishing = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        finishing.finish();
        Basactivety.currentContext = finishing;
        new PauseDialogTask(adapter, (downloader.asdlibs.database.model.DownloadTask) adapter.getItem(0)).run();
        // The adapter keeps the list's activity as its context after the dialog task runs with a
        // finishing activity current.
        assertSame(activity, adapter.context);
        answer(DialogInterface.BUTTON_NEGATIVE);
        Basactivety.currentContext = activity;

        // Pressing the button while paused resumes with no dialog, and the result must equal the
        // whole file, with no bytes lost or repeated at the pause point.
        click(0, R.id.btn_msg);
        waitFor(this::allDone);
        assertArrayEquals(data, Files.readAllBytes(new File(downloads, "Clip.mp4").toPath()));
    }

    @Test
    public void removedRowsKeepOrDeleteTheirFiles() throws Exception {
        siteFile("keep.mp4", 20_000);
        siteFile("drop.mp4", 20_000);
        queue("Keep", "keep.mp4");
        queue("Drop", "drop.mp4");
        waitFor(this::allDone);
        adapter.notifyDataSetChanged();

        // Row 0 is Drop, queued last; the negative answer removes the row and deletes its file.
        click(0, R.id.remove);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new File(downloads, "Drop.mp4").exists());
        assertEquals(1, rows.getChildCount());
        click(0, R.id.remove);
        // The positive answer removes the row but keeps the file on disk.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(downloads, "Keep.mp4").exists());
        assertEquals(0, rows.getChildCount());
        // With both rows removed, the downloads database holds no records either.
        assertTrue(adapter.downloadManager.database.getAll().isEmpty());
    }

    // A link named by a URL with no extension is saved with the chosen type's.
    @Test
    public void doneRowOpensInViewerAndShares() throws Exception {
        siteFile("film.mp4", 20_000);
        queue("http://page.test/film", "film.mp4");
        waitFor(this::allDone);
        adapter.notifyDataSetChanged();

        click(0, R.id.open);
        // Open starts an ACTION_VIEW intent with the video/mp4 type and a content URI under the
        // app's file provider authority.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals("com.package.name.fileprovider", view.getData().getAuthority());

        click(0, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share wraps the ACTION_SEND intent in a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("film.mp4"));
    }

    @Test
    public void playlistIsDownloadedAndMerged() throws Exception {
        byte[] a = siteFile("a.ts", 30_000);
        byte[] b = siteFile("b.ts", 50_000);
        // A two-segment playlist with a blank line between entries and an end tag; only a.ts and
        // b.ts name segments.
        Files.write(new File(site, "show.m3u8").toPath(), "#EXTM3U\n#EXTINF:2,\na.ts\n\n#EXTINF:2,\nb.ts\n#EXT-X-ENDLIST\n".getBytes());
        queue("Show", "show.m3u8");
        waitFor(this::allDone);
        byte[] merged = Files.readAllBytes(new File(downloads, "Show.mp4").toPath());
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        // The merged file must be a.ts followed by b.ts, in playlist order, saved under the mp4
        // type that queue passes.
        assertArrayEquals(both, merged);
    }

    // A missing file ends paused with its url; so do a playlist whose variant is missing (it is
    // not saved as a file of its own) and a server that cannot be reached.
    @Test
    public void missingFileEndsPausedWithItsUrl() throws Exception {
        queue("Gone", "gone.mp4");
        // A missing file pauses the task, and the message adds the URL on a second line.
        waitFor(() -> text(0, R.id.message).startsWith("Download Paused"));
        assertEquals("Download Paused... \n" + server.getUrl() + "gone.mp4", text(0, R.id.message));

        // A master playlist whose only variant, low.m3u8, is absent from the site.
        Files.write(new File(site, "master.m3u8").toPath(), "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nlow.m3u8\n".getBytes());
        queue("Master", "master.m3u8");
        waitFor(() -> text(0, R.id.message).startsWith("Download Paused"));
        // Status 3 is paused or failed; row 0 is the newest task, the master playlist.
        assertEquals(3, adapter.getStatus(((downloader.asdlibs.database.model.DownloadTask) adapter.getItem(0)).getId()));

        // And a server that refuses the connection.
        FileServer down = new FileServer(site, 0);
        // The URL is kept from a server that is started and then stopped, so its port no longer
        // accepts connections; addDownload is called directly because queue builds URLs from the
        // running server.
        String downUrl = down.getUrl();
        down.stop();
        adapter.addDownload("Down", downUrl + "down.mp4", 6, true, "mp4", false, "http://page.test/down", "", "Down", "", "video");
        waitFor(() -> text(0, R.id.message).startsWith("Download Paused"));
    }
}
