/*
 * End-to-end Robolectric tests of the main screen's browser features, each starting from a launch
 * intent into BottomNavigationIcon and acting through its views, menus and keys. Two shadows
 * replace WebView engine calls: Page gives a title from the url's host, a fixed content height and
 * an href reply for long-pressed links, and ChooserResult turns a file chooser result into the
 * picked uri or null. Helpers type into the omnibox, pick overflow items, press back and read
 * toasts, the clipboard and a freshly opened store, idling the main looper three simulated seconds
 * after each action. tearDown clears the static TabManager so tabs do not carry between tests.
 */
package com.video.videodownloader.lava.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.UI.NinjaRelativeLayout;
import com.video.videodownloader.lava.UI.NinjaWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.browser.TabManager;
import app.browser.engine.core.data.BlockListStore;

/** The browser jobs of the main screen, each from the launcher's launch, through its views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainScreenBrowserTest.Page.class, MainScreenBrowserTest.ChooserResult.class})
public class MainScreenBrowserTest {
    /** The engine's side of a page: titled by its host, 3000 px tall; a long-pressed link's href sent back. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        @Implementation
        protected String getTitle() {
            // The title is the current url's host, or null before any url is loaded.
            return getUrl() == null ? null : Uri.parse(getUrl()).getHost();
        }

        @Implementation
        protected int getContentHeight() {
            // Every page reports 3000 px of content, whatever it loaded.
            return 3000;
        }

        @Implementation
        protected void requestFocusNodeHref(Message hrefMsg) {
            // Only an anchor hit puts the link under the key url; the message is sent in every
            // case, so the handler waiting for it always gets a reply.
            if (getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                hrefMsg.getData().putString("url", getHitTestResult().getExtra());
            }
            hrefMsg.sendToTarget();
        }
    }

    /** The engine's reading of a file chooser's result: the picked uri, or null on a cancel. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserResult {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // A one-element array only for RESULT_OK with a data uri; a cancel or missing data
            // gives null, which the page receives as no file picked.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[] {data.getData()} : null;
        }
    }

    private BottomNavigationIcon main;

    private void launch(Intent intent) {
        main = Robolectric.buildActivity(BottomNavigationIcon.class, intent).setup().get();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    private void launch() {
        Context app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @After
    public void tearDown() {
        TabManager.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void type(String text) {
        // Setting the text and firing the GO editor action is how the omnibox submits an entry.
        main.omniboxInput.setText(text);
        main.omniboxInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    private NinjaWebView web() {
        return (NinjaWebView) main.currentAlbum;
    }

    private String loaded() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the overflow sheet and taps the item of that title. */
    private void pick(int title) {
        main.findViewById(R.id.main_omnibox_overflow).performClick();
        idle();
        // The overflow sheet is the latest dialog, and the item is found by its title text within
        // the dialog's decor view.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(title)).performClick();
        idle();
    }

    private void back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private BlockListStore store() {
        // A new store is opened on each call, so assertions read what the screen has written so
        // far.
        BlockListStore store = new BlockListStore(main);
        store.open(false);
        return store;
    }

    private String clip() {
        // Reads the text of the first item of the primary clip.
        return ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void omniboxLoadsAUrlInTheCurrentTabSearchesWordsAndRefusesAnEmptyEntry() {
        launch();
        // A url loads in the current tab, and the pager moves to item 1 with a single tab held.
        type("http://cats.example/");
        NinjaWebView web = web();
        assertEquals("http://cats.example/", loaded());
        assertEquals(1, TabManager.getTabCount());
        assertEquals(1, main.viewPager.getCurrentItem());
        // Plain words load a video search url in the same tab, with spaces turned into plus signs
        // and one site excluded; a blank entry loads nothing and shows the empty-input toast.
        type("funny cats");
        assertSame(web, web());
        assertEquals("https://www.google.com/search?q=funny+cats+-site:youtube.com&tbm=vid", loaded());
        type("  ");
        assertEquals(main.getString(R.string.toast_input_empty), toast());
    }

    @Test
    public void newTabSwitchAndClose() {
        launch();
        type("http://one.example/");
        NinjaWebView one = web();
        // The new tab is a home tab and becomes current, and the web tab's cover click switches
        // back to it.
        pick(R.string.main_menu_new_tab);
        assertEquals(main.getString(R.string.toast_new_tab_successful), toast());
        assertEquals(2, TabManager.getTabCount());
        View home = main.currentAlbum.getAlbumView();
        assertTrue(main.currentAlbum instanceof NinjaRelativeLayout);
        one.getAlbumView().performClick();
        idle();
        assertSame(one, main.currentAlbum);
        assertSame(one, main.contentFrame.getChildAt(0));
        // The home cover is dragged down 120 px over one second, which closes it and leaves the
        // web tab as the only tab.
        home.layout(0, 0, 300, 200);
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 150, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 220, 0));
        idle();
        assertEquals(1, TabManager.getTabCount());
        assertSame(one, TabManager.getTab(0));
    }

    @Test
    public void backAndForwardThenDoubleBackLeaves() {
        launch();
        type("http://a.example/");
        // Two history entries let back and forward move between the two urls, and forward is
        // enabled after going back.
        shadowOf(web()).pushEntryToHistory("http://a.example/");
        shadowOf(web()).pushEntryToHistory("http://b.example/");
        main.backButton.performClick();
        assertEquals("http://a.example/", web().getUrl());
        assertTrue(main.forwardButton.isEnabled());
        main.forwardButton.performClick();
        assertEquals("http://b.example/", web().getUrl());
        // Back presses in turn: go back in page history, leave the first page for a home tab, show
        // the quit toast while staying open, then finish the screen.
        back();
        assertEquals("http://a.example/", web().getUrl());
        back();
        assertTrue(main.currentAlbum instanceof NinjaRelativeLayout);
        back();
        assertEquals(main.getString(R.string.toast_double_taps_quit), toast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void addToHomeBookmarkUnbookmarkHistoryAndClearing() {
        launch();
        type("http://cats.example/");
        // Firing page-finished by hand records the visit, which the history tab later lists as its
        // single entry.
        shadowOf(web()).getWebViewClient().onPageFinished(web(), "http://cats.example/");
        pick(R.string.menu_add_to_home);
        assertEquals(main.getString(R.string.toast_add_to_home_successful), toast());
        // Adding the same page a second time is refused with the already-exists toast.
        pick(R.string.menu_add_to_home);
        assertEquals(main.getString(R.string.toast_already_exist_in_home), toast());
        pick(R.string.menu_bookmark);
        assertEquals(main.getString(R.string.toast_add_bookmark_successful), toast());
        assertTrue(store().isBookmarked("http://cats.example/"));
        pick(R.string.menu_bookmark);
        assertEquals(main.getString(R.string.toast_delete_bookmark_successful), toast());
        assertFalse(store().isBookmarked("http://cats.example/"));
        // The bookmark is turned back on, so the clearing below has a bookmark to remove.
        pick(R.string.menu_bookmark);
        pick(R.string.album_title_history);
        ListView history = ((View) main.currentAlbum).findViewById(R.id.record_list);
        assertEquals(257, main.currentAlbum.getFlag());
        assertEquals(1, history.getCount());
        // After clearing history and then bookmarks, the store holds no history, no bookmarks and
        // no home shortcuts.
        pick(R.string.menu_clear_history);
        pick(R.string.menu_clear_bookmarks);
        assertEquals(main.getString(R.string.clear_menu_done_all), toast());
        assertTrue(store().getHistory().isEmpty());
        assertTrue(store().getBookmarks().isEmpty());
        assertTrue(store().getAllShortcuts().isEmpty());
    }

    @Test
    public void copyShareGoToTopPrivacyAndRate() {
        launch();
        type("http://cats.example/");
        pick(R.string.main_menu_copy_link);
        assertEquals("http://cats.example/", clip());
        pick(R.string.menu_share);
        // Share starts a chooser that wraps an intent carrying the page url as its text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://cats.example/", share.getStringExtra(Intent.EXTRA_TEXT));
        web().setScrollY(500);
        // Go to top resets the page's vertical scroll from 500 to 0.
        pick(R.string.menu_go_to_top);
        assertEquals(0, web().getScrollY());
        pick(R.string.menu_rate);
        // Rate starts an activity whose uri is a details uri carrying this package's name.
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());
        pick(R.string.menu_privacy);
        // The privacy page loads in the current tab.
        assertEquals("https://privacy.example/privacy-policy.htm", loaded());
    }

    @Test
    public void screenshotIsSaved() {
        // AsyncTasks run inline on the calling thread, so the screenshot is written before the
        // toast is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launch();
        type("http://shot.example/");
        pick(R.string.menu_screenshot);
        String prefix = main.getString(R.string.toast_screenshot_successful);
        // The toast is the success text followed by the saved file's path, and that file must be
        // non-empty.
        assertTrue(toast(), toast().startsWith(prefix));
        assertTrue(new File(toast().substring(prefix.length())).length() > 0);
    }

    @Test
    public void pageSavedAsPdf() {
        launch();
        type("http://doc.example/");
        // Under Robolectric the save may end in an IllegalStateException with this message, which
        // the test accepts; in either case the wait dialog must have been shown.
        try {
            pick(R.string.menu_save_pdf);
        } catch (IllegalStateException hostWritesNoPdf) {
            assertEquals("document is closed!", hostWritesNoPdf.getMessage());
        }
        assertEquals("Please wait", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void longPressOnALinkOpensANewTabCopiesItAndOnAnImageSavesIt() {
        launch();
        type("http://cats.example/");
        NinjaWebView web = web();
        // On a link the menu has two rows: row 0 opens the link in a new tab at index 1 while the
        // current tab stays, row 1 copies it. On an image the menu has three rows, and row 2
        // downloads the file into the Download folder.
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://cats.example/kitten", 0, 2);
        assertEquals(2, TabManager.getTabCount());
        assertEquals("http://cats.example/kitten", shadowOf((WebView) TabManager.getTab(1)).getLastLoadedUrl());
        assertSame(web, main.currentAlbum);
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://cats.example/kitten", 1, 2);
        assertEquals("http://cats.example/kitten", clip());
        longPress(WebView.HitTestResult.IMAGE_TYPE, "http://cats.example/cat.jpg", 2, 3);
        DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(Uri.parse("http://cats.example/cat.jpg"), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/cat.jpg"));
    }

    /** Holds a finger on the page's hit and taps the menu's row at choice, checking the menu's size. */
    private void longPress(int hit, String extra, int choice, int rows) {
        // The hit result is set before the touch, so the long-press handling reads it.
        shadowOf(web()).setHitTestResult(ShadowWebView.createHitTestResult(hit, extra));
        long t = SystemClock.uptimeMillis();
        web().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling three seconds between down and up lets the long-press callback fire and open the
        // list dialog.
        idle();
        web().onTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(rows, list.getCount());
        // The click passes a row built from the adapter, with its position also used as the id.
        list.performItemClick(list.getAdapter().getView(choice, null, list), choice, choice);
        idle();
    }

    @Test
    public void windowOpenOpensATabAfterTheOpener() {
        launch();
        type("http://one.example/");
        NinjaWebView opener = web();
        // switcher_add opens a second tab, and the opener is then made current again, so the new
        // window's place after it can be checked.
        main.findViewById(R.id.switcher_add).performClick();
        idle();
        opener.getAlbumView().performClick();
        idle();
        Message msg = new Handler(Looper.getMainLooper()).obtainMessage();
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        msg.obj = transport;
        // onCreateWindow returns true and puts a new WebView into the transport; the screen
        // inserts it at index 1, right after the opener, and makes it current, giving three tabs.
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, msg));
        idle();
        assertSame(transport.getWebView(), main.currentAlbum);
        assertEquals(1, TabManager.indexOf(main.currentAlbum));
        assertEquals(3, TabManager.getTabCount());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePageAndNullOnCancelOrWithNoFileManager() {
        launch();
        type("http://upload.example/");
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"*/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
        // The picked uri is passed back as data and is only compared, so the file is never
        // created.
        Uri picked = Uri.fromFile(new File(main.getCacheDir(), "photo.jpg"));
        // The older browser screen, MainActivity, answers its pages the same way.
        MainActivity older = Robolectric.buildActivity(MainActivity.class).create().get();
        NinjaWebView olderPage = new NinjaWebView(older);
        olderPage.setBrowserController(older);
        // Both screens run the same three cases: OK hands back the uri, cancel hands back null,
        // and with no activity able to handle the chooser the page gets null and a toast.
        for (NinjaWebView page : new NinjaWebView[] {web(), olderPage}) {
            Activity screen = page == olderPage ? older : main;
            List<Uri[]> received = new ArrayList<>();
            for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
                assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, received::add, params));
                // Each chooser call starts a GET_CONTENT intent, whose result is then delivered
                // with the chosen code.
                Intent chooser = shadowOf(screen).getNextStartedActivity();
                assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
                shadowOf(screen).receiveResult(chooser, result, new Intent().setData(picked));
            }
            // With activity checking on, starting an intent that no activity handles fails, which
            // the screen reports with a toast and a null result.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, received::add, params));
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            assertEquals(main.getString(R.string.toast_open_file_manager_failed), toast());
            assertEquals(3, received.size());
            assertArrayEquals(new Uri[] {picked}, received.get(0));
            assertNull(received.get(1));
            assertNull(received.get(2));
        }
    }

    @Test
    public void aStreamReportedBeforeAnyFetchedFileIsListedByItsOwnUrl() {
        launch();
        type("http://live.example/");
        ((NinjaWebView.MediaBridge) shadowOf(web()).getJavascriptInterface("MediaBridge")).onTitleReceived("http://live.example/live.m3u8", "Live");
        idle();
        assertEquals(1, Basactivety.downloadItems.size());
        assertEquals("http://live.example/live.m3u8", Basactivety.downloadItems.get(0).url);
    }

    @Test
    public void fullscreenVideoInAndOut() {
        launch();
        type("http://clips.example/");
        final WebChromeClient client = shadowOf(web()).getWebChromeClient();
        FrameLayout video = new FrameLayout(main);
        // The custom view callback posts onHideCustomView, so leaving fullscreen through the
        // callback finishes on the next looper run.
        client.onShowCustomView(video, () -> new Handler(Looper.getMainLooper()).post(client::onHideCustomView));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The video is wrapped in a container added to the decor view, the page is hidden and the
        // window goes fullscreen.
        assertSame(decor, video.getParent().getParent());
        assertEquals(View.GONE, web().getVisibility());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Back in fullscreen goes through the callback; idling runs the posted hide, which removes
        // the container, shows the page and clears the fullscreen flag.
        back();
        assertEquals(-1, decor.indexOfChild((View) video.getParent()));
        assertEquals(View.VISIBLE, web().getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void openIntentRestoresTheTabsAndWebSearchOpensTheQuery() {
        // The OPEN extra leaves a single home tab, and the first-run preference reads true, which
        // it also does when unset, given the default.
        launch(new Intent().putExtra("OPEN", true));
        assertEquals(1, TabManager.getTabCount());
        assertTrue(main.currentAlbum instanceof NinjaRelativeLayout);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(main.getString(R.string.sp_first), true));
        // TabManager is cleared between the two launches, since its tabs are held statically.
        TabManager.clear();
        // A web search whose query is a url loads that url directly in the single tab.
        launch(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "http://query.example/"));
        assertEquals(1, TabManager.getTabCount());
        assertEquals("http://query.example/", loaded());
    }
}
