/*
 * Drives the main screen under Robolectric, starting each test the way the launcher does: it
 * launches BottomNavigationIcon from the package's launch intent and serves two random-byte files
 * from a local FileServer. The tests work the screen only through its views: they type into the
 * omnibox, click buttons and drain the main looper. downloadBoth is the shared path for the
 * download tests: it reports two video links through the page's MediaBridge, checks both on the
 * link sheet, saves, and polls the downloads list until both rows show the download folder. The
 * static WebUtils.adListener and TabManager state is reset around each test so none carries over
 * from an earlier one.
 */
package com.video.videodownloader.lava.activitys;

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
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import app.browser.TabManager;
import app.util.WebUtils;
import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.UI.NinjaWebView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.FileServer;
import stubs.server.ReviewServer;

// The download-side jobs of the main screen, each from the launcher's launch as the start does it.
@RunWith(RobolectricTestRunner.class)
public class MainScreenDownloadsTest {
    /**
     * Rebuilt in launch() for each test; the helpers read its public views and pager directly.
     */
    private BottomNavigationIcon activity;
    private FileServer files;

    @Before
    public void launch() throws Exception {
        // Cleared so that the listener downloadBoth pokes is the one this test's downloads page
        // sets, not one left from an earlier test.
        WebUtils.adListener = null;
        TabManager.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start and resume, and idle() then runs what
        // those steps posted.
        activity = Robolectric.buildActivity(BottomNavigationIcon.class, launch).setup().get();
        idle();
        File site = new File(activity.getCacheDir(), "site");
        site.mkdirs();
        // The two files are 30,000 and 50,000 bytes, so the two downloads can be told apart by
        // size.
        write(new File(site, "a.mp4"), 30_000);
        write(new File(site, "b.mp4"), 50_000);
        // Port 0 lets the system pick a free port; getUrl() then gives the base address that every
        // link is built on.
        files = new FileServer(site, 0);
    }

    @After
    public void stop() {
        files.stop();
        WebUtils.adListener = null;
    }

    private static void write(File file, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size gives each file the same bytes on every run.
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
    }

    private static void idle() {
        // Runs every task queued on the main looper now, since Robolectric holds posted work until
        // told.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, about 10 seconds in all, running main-looper work
        // each round so results posted back from download threads reach the views; the final
        // assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private NinjaWebView open(String url) {
        activity.omniboxInput.setText(url);
        // Sends the Go action as the keyboard would, so the screen loads the typed address into
        // the current tab.
        activity.omniboxInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        return (NinjaWebView) activity.currentAlbum;
    }

    private void tapBottomBar(int item) {
        ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(item).performClick();
        idle();
        assertEquals(item, activity.viewPager.getCurrentItem());
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // A page's script reports two videos; the download button, the link sheet and Save queue both,
    // and the downloads page shows them downloaded from the file server (the jobs' own tests are
    // VideoListDialogTest and DownloadAdapterTest).
    private ViewGroup downloadBoth() throws Exception {
        // No script really runs: the test calls the page's JavaScript interface itself, with a
        // JSON array of two links and the title "Two clips".
        NinjaWebView page = open(files.getUrl() + "page.html");
        ((NinjaWebView.MediaBridge) shadowOf(page).getJavascriptInterface("MediaBridge")).onVideogetmany(
                "[\"" + files.getUrl() + "a.mp4\",\"" + files.getUrl() + "b.mp4\"]", "Two clips");
        idle();
        // The download button shows only once the page has reported links.
        assertEquals(View.VISIBLE, activity.downloadFab.getVisibility());
        activity.downloadFab.performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup links = (ViewGroup) ((ViewGroup) sheet.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals(2, links.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Clicking a row's delete view checks that link; with none clicked, Save queues
            // nothing.
            links.getChildAt(i).findViewById(R.id.delete).performClick();
        }
        sheet.findViewById(R.id.bt_save).performClick();
        idle();
        assertFalse(sheet.isShowing());
        // Saving switches the pager to page 0, the downloads page.
        assertEquals(0, activity.viewPager.getCurrentItem());
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.list)).getChildAt(0);
        // A finished row's message is the download folder, compared here in canonical form.
        String done = new File(AppPreferences.getInstance().getDownloadPath()).getCanonicalPath();
        waitFor(() -> {
            // Rebinding the rows each round lets finished downloads show their final message.
            WebUtils.adListener.notifyDataSetChanged();
            return rows.getChildCount() == 2 && text(rows.getChildAt(0), R.id.message).equals(done)
                    && text(rows.getChildAt(1), R.id.message).equals(done);
        });
        return rows;
    }

    @Test
    public void goToWebsiteLoadsTheRowsPageInTheBrowser() throws Exception {
        ViewGroup rows = downloadBoth();
        // A second address in the tab, so the load checked below must come from the row's button.
        NinjaWebView tab = open("http://other.test/");
        tapBottomBar(0);
        View action = rows.getChildAt(0).findViewById(R.id.btn_msg);
        assertEquals(activity.getString(R.string.Go_To_website), ((TextView) action).getText().toString());
        action.performClick();
        idle();
        // The button switches the pager to page 1, the browser, and loads the row's source page
        // there.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(files.getUrl() + "page.html", shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void settingsPageIsPageTwo() {
        // Page 2 holds the settings; a settings switch being shown proves it is on screen.
        tapBottomBar(2);
        View autoImg = activity.findViewById(R.id.settings_auto_img);
        assertTrue(autoImg.isShown());
    }

    @Test
    public void reviewIsPostedToTheEndpoint() throws Exception {
        ReviewServer review = new ReviewServer();
        // The dialog reads its endpoint from this property, so it is set before the submit click
        // and cleared afterwards for later tests.
        System.setProperty("review.endpoint", review.getUrl());
        String page = files.getUrl() + "page.html";
        open(page);
        activity.bookmarkButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_post)).setText("Nice app");
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        dialog.findViewById(R.id.bt_submit).performClick();
        // Waits up to 10 seconds for the server to receive the post; a null result fails the
        // assert.
        String post = review.posts.poll(10, TimeUnit.SECONDS);
        review.stop();
        System.clearProperty("review.endpoint");
        // The page address is sent form-encoded as both url and title; the message's space becomes
        // "+", isar is empty and the rating of 4 is sent as "4".
        String url = URLEncoder.encode(page, "UTF-8");
        assertEquals("POST url=" + url + "&title=" + url + "&msg=Nice+app&isar=&rate=4", post);
        assertFalse(dialog.isShowing());
    }
}
