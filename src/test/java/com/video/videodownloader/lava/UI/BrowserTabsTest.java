/*
 * Robolectric tests of the tab classes, driven through TabsActivity: adding home, bookmark,
 * history and web tabs, switching and closing them, swiping a cover away, filtering omnibox
 * suggestions, keeping out blocked hosts and passing page events to the controller, whose heard
 * list records them. Each test builds a fresh activity, and tearDown clears TabManager, whose tabs
 * are held statically and would otherwise carry into the next test. Records are written through a
 * BlockListStore that is closed before the screen reads them. Helpers find views by text and run
 * the main looper so posted work finishes.
 */
package com.video.videodownloader.lava.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.video.videodownloader.lava.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import app.browser.TabManager;
import app.browser.engine.core.data.BlockListStore;
import app.browser.engine.core.data.BookmarkEntry;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrowserTabsTest {
    private TabsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TabsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TabManager.clear();
    }

    /**
     * Depth-first search over the view tree that returns the first TextView whose text equals the
     * given string, taking children in order, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void load(NinjaWebView web, String url) {
        // The shadow is told to fire the started and finished client callbacks on the next load,
        // so the page-finished handling runs for this url.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(url);
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next five simulated seconds, including posted
        // filter results and animations.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void twoWebTabsAndAHomeTabSwitchAndClose() {
        // The home tab is added first, so it remains at index 0 after the first web tab is closed.
        NinjaRelativeLayout home = activity.addSpecialAlbum(258);
        NinjaWebView first = activity.openNewAlbum("http://one.example/");
        NinjaWebView second = activity.openNewAlbum("http://two.example/");
        assertEquals(3, TabManager.getTabCount());
        // The content frame holds only the tab switched to most recently, here the second web tab.
        assertSame(second, activity.contentFrame.getChildAt(0));

        // Clicking a cover switches to its tab; the tab that was current is deactivated, which
        // pauses its WebView.
        first.getAlbumView().performClick();
        assertSame(first, activity.currentAlbum);
        assertTrue(first.getAlbumView().isSelected());
        assertFalse(second.getAlbumView().isSelected());
        assertTrue(shadowOf(second).wasOnPauseCalled());

        // The tabs are home, first and second, and first sits at index 1; after removal the list
        // is home and second, and the switch goes to index min(1, 1) = 1, which is second.
        activity.closeAlbum(first);
        assertEquals(2, TabManager.getTabCount());
        assertSame(second, activity.currentAlbum);
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertEquals(2, activity.switcherContainer.getChildCount());
        assertSame(home, TabManager.getTab(0));
    }

    @Test
    public void homeTabShowsSectionsOfTheShortcutsAddedAndOpensOne() {
        // The shortcuts are written before the home tab is built, because addSpecialAlbum reads
        // the store only once.
        BlockListStore store = new BlockListStore(activity);
        store.addShortcut(new HomeShortcut("Cats", "http://cats.example/", "c.png", 0));
        store.addShortcut(new HomeShortcut("Dogs", "http://dogs.example/", "d.png", 1));
        store.close();
        NinjaRelativeLayout home = activity.addSpecialAlbum(258);
        String[] titles = activity.getResources().getStringArray(R.array.sections);
        assertNotNull(find(home, titles[0]));
        assertNotNull(find(home, titles[1]));
        // With shortcuts present the grid is not empty, so its empty view stays gone.
        assertEquals(View.GONE, home.findViewById(R.id.home_about_blank).getVisibility());

        ((View) find(home, "Dogs").getParent()).performClick();
        NinjaWebView web = (NinjaWebView) activity.currentAlbum;
        assertEquals("http://dogs.example/", shadowOf(web).getLastLoadedUrl());
        assertSame(web, TabManager.getTab(0));
    }

    @Test
    public void bookmarksAndHistoryTabsListWhatWasAddedAndOpenIt() {
        BlockListStore store = new BlockListStore(activity);
        store.addBookmark(new BookmarkEntry("Bees", "http://bees.example/", 1));
        store.close();
        // Only the second load fires the page callbacks, so history ends with a single entry, for
        // the second url.
        load(activity.openNewAlbum("about:blank"), "http://ants.example/");

        NinjaRelativeLayout bookmarks = activity.addSpecialAlbum(256);
        ListView marks = bookmarks.findViewById(R.id.record_list);
        // The row is built straight from the adapter, without laying out the list, to read its url
        // field.
        View row = marks.getAdapter().getView(0, null, marks);
        assertEquals("http://bees.example/", ((TextView) row.findViewById(R.id.record_item_url)).getText().toString());
        NinjaRelativeLayout history = activity.addSpecialAlbum(257);
        ListView list = history.findViewById(R.id.record_list);
        assertEquals(1, list.getCount());
        // The history tab is current, so the click makes onPageStarted replace it with a web tab
        // loading the recorded url.
        list.performItemClick(null, 0, 0);
        assertEquals("http://ants.example/", shadowOf((WebView) activity.currentAlbum).getLastLoadedUrl());
    }

    @Test
    public void suggestionsFilterTheHistoryAsTyped() {
        BlockListStore store = new BlockListStore(activity);
        store.addHistory(new BookmarkEntry("Funny cats", "http://a.example/", 1));
        store.addHistory(new BookmarkEntry("News", "http://VIDEO.example/", 2));
        // The third entry has a null title, so the filter meets an entry with no title while
        // matching.
        store.addHistory(new BookmarkEntry(null, "http://b.example/", 3));
        store.close();
        // The omnibox gets its suggestion adapter only through reload, which reads the history
        // written above.
        activity.reload();
        SuggestionAdapter adapter = (SuggestionAdapter) activity.omniboxInput.getAdapter();
        // Matching ignores case and checks the url as well as the title: video matches only the
        // upper-case host, and CAT matches the title Funny cats. Filter results are delivered on
        // the main looper, hence the idle before each count.
        adapter.getFilter().filter("video");
        idle();
        assertEquals(1, adapter.getCount());
        assertEquals("http://VIDEO.example/", adapter.getItem(0).getUrl());
        assertEquals("http://VIDEO.example/", adapter.getFilter().convertResultToString(adapter.getItem(0)));
        adapter.getFilter().filter("CAT");
        idle();
        assertEquals("Funny cats", adapter.getItem(0).getTitle());
    }

    @Test
    public void pageScriptReportsReachTheBrowserOnlyFromTheCurrentTab() throws Exception {
        NinjaWebView back = activity.openNewAlbum("http://back.example/");
        NinjaWebView web = activity.openNewAlbum("http://videos.example/");
        // The page's JavaScript interface is fetched from the shadow under the name MediaBridge
        // and called directly, as page script would call it.
        NinjaWebView.MediaBridge bridge = (NinjaWebView.MediaBridge) shadowOf(web).getJavascriptInterface("MediaBridge");
        bridge.onMediaDetected("http://cdn.example/v.mp4", "Clips");
        bridge.onVideogetmany("[\"http://cdn.example/1.mp4\",\"http://cdn.example/2.mp4\"]", "Clips");
        ((NinjaWebView.MediaBridge) shadowOf(back).getJavascriptInterface("MediaBridge")).onTitleReceived("http://x/", "Back");
        idle();
        // After idling, the reports appear in heard in the order the bridge received them, each
        // with the prefix the matching controller method writes.
        assertEquals("fallback http://cdn.example/v.mp4", activity.heard.get(0));
        assertEquals("videos [\"http://cdn.example/1.mp4\",\"http://cdn.example/2.mp4\"] Clips", activity.heard.get(1));
        assertEquals(2, activity.heard.size());

        // Finishing this load evaluates a script that calls the bridge's onVideogetmany, and puts
        // the page url into the omnibox.
        load(web, "http://videos.example/");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("MediaBridge.onVideogetmany"));
        assertEquals("http://videos.example/", activity.omniboxInput.getText().toString());
    }

    @Test
    public void blockedHostIsKeptOut() throws Exception {
        NinjaWebView web = activity.openNewAlbum("http://videos.example/");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The host list is read on its own thread.
        for (int i = 0; i < 250 && client.shouldInterceptRequest(web, request("https://ad.doubleclick.net/ad.js")) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(client.shouldInterceptRequest(web, request("https://ad.doubleclick.net/ad.js")));
        // A null return lets the WebView fetch the request itself; a subdomain of the page's host
        // is not blocked.
        assertNull(client.shouldInterceptRequest(web, request("https://www.videos.example/clip.mp4")));
    }

    /**
     * A minimal GET request that carries only a url, has null headers, and is never for the main
     * frame, a redirect or a gesture.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void tabSwipedAwayInTheSwitcherIsClosed() {
        activity.openNewAlbum("http://one.example/");
        NinjaWebView second = activity.openNewAlbum("http://two.example/");
        View cover = second.getAlbumView();
        // The cover was never laid out on screen, so it is given a 300 by 200 box before the drag.
        cover.layout(0, 0, 300, 200);
        long t = SystemClock.uptimeMillis();
        // A downward drag of 120 px over one second: down at 100, a move at 150, up at 220. It
        // dismisses the cover, while the 50 px drag in SwipeDismissListenerTest springs back.
        float[] ys = {100, 150, 220};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            cover.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500L, action, 10, ys[i], 0));
        }
        // Idling lets the posted work of the dismissal finish before the tab count is read.
        idle();
        assertEquals(1, TabManager.getTabCount());
        // indexOf gives -1 for a tab that is no longer held.
        assertEquals(-1, TabManager.indexOf(second));
    }

    @Test
    public void emptyHistoryShowsTheEmptyViewAndNoSuggestions() {
        // A history tab over an empty store shows its empty view, and reload then gives the
        // omnibox an adapter with no rows.
        NinjaRelativeLayout history = activity.addSpecialAlbum(257);
        assertEquals(0, ((ListView) history.findViewById(R.id.record_list)).getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.record_list_empty).getVisibility());
        activity.reload();
        assertEquals(0, ((SuggestionAdapter) activity.omniboxInput.getAdapter()).getCount());
    }

    @Test
    public void progressAndDownloadReachTheController() {
        NinjaWebView web = activity.openNewAlbum("http://one.example/");
        // The chrome client's progress and the download listener's start are passed on to
        // updateProgress and onDownloadStart, which log them in heard.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        shadowOf(web).getDownloadListener().onDownloadStart("http://f.example/a.mp4", "ua", null, "video/mp4", 9);
        idle();
        assertTrue(activity.heard.contains("progress 40"));
        assertTrue(activity.heard.contains("download http://f.example/a.mp4"));
    }

    @Test
    public void switcherPanelTogglesAndTellsItsListener() {
        // Each listener call appends one letter, so the string records the order of the calls.
        final StringBuilder told = new StringBuilder();
        activity.switcherPanel.setStatusListener(new SwitcherPanel.SwitcherStatusListener() {
            public void onSwitcherExpanded() { told.append("E"); }
            public void onSwitcherCollapsed() { told.append("C"); }
            public void onSwitcherSliding() { told.append("s"); }
        });
        // The panel is laid out 1000 px tall and its first child, the cover strip, 300 px tall.
        activity.switcherPanel.layout(0, 0, 400, 1000);
        activity.switcherPanel.getChildAt(0).layout(0, 0, 400, 300);
        activity.switcherPanel.toggle();
        idle();
        assertEquals(SwitcherPanel.Status.COLLAPSED, activity.switcherPanel.getStatus());
        // Collapsed, the content child sits 300 px down, the height of the cover strip.
        assertEquals(300f, activity.switcherPanel.getChildAt(1).getTranslationY(), 0f);
        activity.switcherPanel.setCoverHeight(600);
        activity.switcherPanel.updateHeight(1000);
        // After setCoverHeight(600) and updateHeight(1000), the collapsed offset is 400, that is
        // 1000 minus 600.
        assertEquals(400f, activity.switcherPanel.getChildAt(1).getTranslationY(), 0f);
        activity.switcherPanel.toggle();
        idle();
        assertEquals(SwitcherPanel.Status.EXPANDED, activity.switcherPanel.getStatus());
        assertEquals(0f, activity.switcherPanel.getChildAt(1).getTranslationY(), 0f);
        // The first toggle collapses, so the panel started expanded; each toggle reports sliding
        // before its end state, giving s then C, then s then E.
        assertEquals("sCsE", told.toString());
    }
}
