/*
 * Exercises the link sheet that the main screen's download button opens, and the LinkListAdapter
 * behind it. Once per class, a VideoSiteServer serves generated MP4s and a thumbnail from folders
 * named after the video ids in the site addresses the site tests open. For each test, the activity
 * is launched as from the launcher and a FileServer serves two MP4s from its cache folder. Links
 * reach the sheet in three ways: the page's MediaBridge calls, the web view's download listener,
 * or the site lookup started by onPageStarted. The tests then check the rows, save selections and
 * compare the saved files byte for byte with the served ones, polling with waitFor while work
 * finishes off the main thread.
 */
package com.video.videodownloader.lava.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.TabManager;
import app.util.WebUtils;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.UI.NinjaWebView;
import com.video.videodownloader.lava.utils.DownloadItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.FileServer;
import stubs.server.VideoSiteServer;

// The link sheet of the main screen: a page's reported links, or a video site's links from the stand-in.
@RunWith(RobolectricTestRunner.class)
public class VideoListDialogTest {
    private BottomNavigationIcon activity;
    private FileServer files;
    /**
     * Static because sites() fills it once for the class and the YouTube test reads it to compare
     * bytes.
     */
    private static File root;

    @BeforeClass
    public static void sites() throws Exception {
        root = Files.createTempDirectory("sites").toFile();
        // Each site's two files differ in resolution, 640x360 and 480x270 for vim1, 640x360 and
        // 1280x720 for dm1 and yt1, so the quality labels can be checked.
        VideoSiteServer.writeMp4(new File(root, "vim1/a.mp4"), 640, 360, 10, 2000);
        VideoSiteServer.writeMp4(new File(root, "vim1/b.mp4"), 480, 270, 10, 1000);
        // An 8x6 PNG thumbnail for vim1, which the Vimeo test waits to see loaded into the row
        // image.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(root, "vim1/thumb.png"));
        VideoSiteServer.writeMp4(new File(root, "dm1/a.mp4"), 640, 360, 10, 2000);
        VideoSiteServer.writeMp4(new File(root, "dm1/b.mp4"), 1280, 720, 10, 4000);
        VideoSiteServer.writeMp4(new File(root, "yt1/a.mp4"), 640, 360, 10, 2000);
        VideoSiteServer.writeMp4(new File(root, "yt1/b.mp4"), 1280, 720, 10, 4000);
        VideoSiteServer.start(root);
    }

    @Before
    public void launch() throws Exception {
        WebUtils.adListener = null;
        TabManager.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(BottomNavigationIcon.class, launch).setup().get();
        idle();
        File site = new File(activity.getCacheDir(), "site");
        // One 360p and one 720p file; a.mp4's real length is later expected as the first link's
        // size.
        VideoSiteServer.writeMp4(new File(site, "a.mp4"), 640, 360, 10, 30_000);
        VideoSiteServer.writeMp4(new File(site, "b.mp4"), 1280, 720, 10, 50_000);
        // Port 0 lets the system pick a free port.
        files = new FileServer(site, 0);
    }

    @After
    public void stop() {
        files.stop();
        // Reset again so no listener leaks into the next test.
        WebUtils.adListener = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds, running main-looper work between checks.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private NinjaWebView open(String url) {
        activity.omniboxInput.setText(url);
        activity.omniboxInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        return (NinjaWebView) activity.currentAlbum;
    }

    // The page's script reports two videos and a stream; the download button opens the sheet.
    private Dialog sheetOfThreeLinks() {
        // Three links: two MP4s and an m3u8 stream, reported together under the title "Clips".
        NinjaWebView page = open(files.getUrl() + "page.html");
        ((NinjaWebView.MediaBridge) shadowOf(page).getJavascriptInterface("MediaBridge")).onVideogetmany(
                "[\"" + files.getUrl() + "a.mp4\",\"" + files.getUrl() + "b.mp4\",\"" + files.getUrl() + "live.m3u8\"]", "Clips");
        idle();
        activity.downloadFab.performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static ViewGroup links(Dialog sheet) {
        return (ViewGroup) ((ViewGroup) sheet.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    private ViewGroup downloadRows() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.list)).getChildAt(0);
    }

    @Test
    public void twoCheckedLinksAreQueuedUnderTheirEditedNames() throws Exception {
        Dialog sheet = sheetOfThreeLinks();
        ViewGroup links = links(sheet);
        assertEquals(3, links.getChildCount());
        // The stream row gets a fixed label in its size field rather than a byte count.
        assertEquals("HD Live Stream", text(links.getChildAt(2), R.id.item_txt_size));
        // Sizes are fetched off the main thread, so the wait polls until row 0 shows a.mp4's
        // formatted length.
        String size = WebUtils.formatSize(new File(activity.getCacheDir(), "site/a.mp4").length());
        waitFor(() -> text(links.getChildAt(0), R.id.item_txt_size).equals(size));
        ((TextView) links.getChildAt(0).findViewById(R.id.item_txt_title)).setText("My clip");
        links.getChildAt(0).findViewById(R.id.delete).performClick();
        // The first two links are checked and the stream is left out, so Save queues exactly two
        // rows.
        links.getChildAt(1).findViewById(R.id.delete).performClick();
        sheet.findViewById(R.id.bt_save).performClick();
        idle();
        assertFalse(sheet.isShowing());
        ViewGroup rows = downloadRows();
        waitFor(() -> rows.getChildCount() == 2);
        // The unedited link is named from the reported title plus a resolution suffix; the edited
        // one keeps the typed text.
        assertEquals("Clips_360", text(rows.getChildAt(0), R.id.title));
        assertEquals("My clip", text(rows.getChildAt(1), R.id.title));
    }

    @Test
    public void saveWithNothingCheckedQueuesNothing() throws Exception {
        Dialog sheet = sheetOfThreeLinks();
        // Save with nothing checked still closes the sheet and shows the empty downloads page.
        sheet.findViewById(R.id.bt_save).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(0, downloadRows().getChildCount());
    }

    // A checked link stays the one reported when the list comes again re-sorted with a new, lower link.
    @Test
    public void checkedLinkFollowsItsItemWhenTheListChanges() {
        // Only the heights are set, which is all the adapter's ordering needs here.
        DownloadItem high = new DownloadItem(), low = new DownloadItem(), lower = new DownloadItem();
        high.height = 720;
        low.height = 360;
        lower.height = 240;
        LinkListAdapter adapter = new LinkListAdapter(activity, new ArrayList<>());
        // A listener that ignores the callbacks is set before any toggle.
        adapter.setListener(new LinkListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(List<DownloadItem> selection) {
            }

            @Override
            public void onSelectionCleared() {
            }
        });
        adapter.updateItems(new ArrayList<>(Arrays.asList(high, low)));
        // The final assert shows that position 1 here holds high, not the list's second element,
        // so the adapter keeps its own order of the items.
        adapter.toggleSelection(1);
        // Adding the 240-high item shifts positions; the selection must still be high alone, held
        // by item rather than by position.
        adapter.updateItems(new ArrayList<>(Arrays.asList(high, low, lower)));
        assertEquals(Collections.singletonList(high), adapter.getSelectedItems());
    }

    // The one link of the sheet, checked and saved: a new file in the downloads folder holds the served bytes.
    private void saveOnlyLink(String served) throws Exception {
        File folder = new File(AppPreferences.getInstance().getDownloadPath());
        // Created first because list() returns null for a missing folder.
        folder.mkdirs();
        // Names present beforehand, so only a file new to this save can match.
        List<String> before = Arrays.asList(folder.list());
        activity.downloadFab.performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Each visit starts the links afresh, so exactly one link is on the sheet.
        assertEquals(1, links(sheet).getChildCount());
        links(sheet).getChildAt(0).findViewById(R.id.delete).performClick();
        sheet.findViewById(R.id.bt_save).performClick();
        File source = new File(activity.getCacheDir(), "site/" + served);
        // A one-slot array lets the lambda hand the found file out.
        File[] saved = new File[1];
        waitFor(() -> {
            for (File file : folder.listFiles()) {
                // A candidate must be new and match the served file's length; the bytes are
                // compared once it is found.
                if (!before.contains(file.getName()) && file.length() == source.length()) saved[0] = file;
            }
            return saved[0] != null;
        });
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(saved[0].toPath()));
    }

    // Each page's load as the engine reports it, which starts the page's links afresh.
    private NinjaWebView visit(String url) {
        NinjaWebView page = open(url);
        // Called as the engine would call it on navigation, which clears the previous page's
        // links.
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, url, false);
        return page;
    }

    @Test
    public void pageDownloadAndAudioReportEachGiveALinkThatSaves() throws Exception {
        NinjaWebView page = visit(files.getUrl() + "files.html");
        // The web view's download listener offers a.mp4 as an attachment named talk.mp4.
        shadowOf(page).getDownloadListener().onDownloadStart(files.getUrl() + "a.mp4", "agent",
                "attachment; filename=talk.mp4", "video/mp4", 30_000);
        saveOnlyLink("a.mp4");
        // The new visit drops the first page's link, so the sheet holds only the audio link.
        page = visit(files.getUrl() + "radio.html");
        ((NinjaWebView.MediaBridge) shadowOf(page).getJavascriptInterface("MediaBridge")).onAudioonlyget(files.getUrl() + "b.mp4", "Radio");
        idle();
        saveOnlyLink("b.mp4");
    }

    // The download button on a video site's page, reached by a link: its links come from the site (the stand-in).
    private ViewGroup siteLinks(String url) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        // Reports a page start for the site address without loading anything, which begins the
        // site lookup.
        activity.onPageStarted(url);
        idle();
        activity.downloadFab.performClick();
        // The sheet may open only after the site's links are fetched, so the wait looks for a
        // dialog other than the one seen before.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return links(ShadowDialog.getLatestDialog());
    }

    @Test
    public void vimeoPageShowsItsLinks() throws Exception {
        // Rows run from low to high quality: b.mp4 is 270 high and a.mp4 is 360.
        ViewGroup links = siteLinks("https://vimeo.com/vim1");
        assertEquals(2, links.getChildCount());
        assertEquals("mp4 240p", text(links.getChildAt(0), R.id.item_txt_message)); // 270p reads as 240
        assertEquals("mp4 360p", text(links.getChildAt(1), R.id.item_txt_message));
        // The thumbnail loads off the main thread, so the test waits for the row image to get a
        // drawable.
        waitFor(() -> ((ImageView) links.getChildAt(0).findViewById(R.id.img_user)).getDrawable() != null);
    }

    @Test
    public void dailymotionPageShowsItsLinks() throws Exception {
        ViewGroup links = siteLinks("https://www.dailymotion.com/video/dm1");
        assertEquals(2, links.getChildCount());
        assertEquals("mp4 360p", text(links.getChildAt(0), R.id.item_txt_message));
        assertEquals("mp4 720p", text(links.getChildAt(1), R.id.item_txt_message));
    }

    // Two checked qualities of one video are two files under two names, each holding its own bytes.
    @Test
    public void youtubePageShowsItsLinksAndSavesTwoQualitiesAsTwoFiles() throws Exception {
        ViewGroup links = siteLinks("https://www.youtube.com/watch?v=yt1");
        assertEquals(4, links.getChildCount()); // muxed and DASH, each 360p and 720p
        assertEquals("mp4 360p", text(links.getChildAt(0), R.id.item_txt_message));
        assertEquals("mp4 720p", text(links.getChildAt(3), R.id.item_txt_message));
        // The first 360p and the last 720p rows are checked, one link of each quality.
        links.getChildAt(0).findViewById(R.id.delete).performClick();
        links.getChildAt(3).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_save).performClick();
        File downloads = new File(AppPreferences.getInstance().getDownloadPath());
        // Named from the address, as the page here has no title of its own, and by the link's quality.
        File low = new File(downloads, "watch.bin_360.mp4"), high = new File(downloads, "watch.bin_720.mp4");
        File a = new File(root, "yt1/a.mp4"), b = new File(root, "yt1/b.mp4");
        // Waits until both files reach the served lengths, then checks that each holds its own
        // source's bytes.
        waitFor(() -> low.length() == a.length() && high.length() == b.length());
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(low.toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(high.toPath()));
    }
}
