/*
 * Exercises BlockListStore against a Robolectric application context. Bookmarks are added,
 * checked, removed and cleared; history comes back newest first and is capped by setLimit;
 * shortcuts come back in three orders built from their grid index and the visits recorded in
 * history. The last test also reads the shortcuts through HomeShortcutManager after close and
 * reopens the store to clear them, so shortcuts persist across store instances.
 */
package app.browser.engine.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.video.videodownloader.lava.UI.HomeShortcut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlockListStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins URLs with single spaces so an expected order can be checked as one string.
     */
    private static String urls(List<HomeShortcut> shortcuts) {
        StringBuilder s = new StringBuilder();
        for (HomeShortcut shortcut : shortcuts) s.append(shortcut.getUrl()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void bookmarksToggleAndClear() {
        BlockListStore store = new BlockListStore(context);
        store.open(true);
        store.addBookmark(new BookmarkEntry("B", "http://b/", 1));
        store.addBookmark(new BookmarkEntry("A", "http://a/", 2));
        assertTrue(store.isBookmarked("http://a/"));
        store.removeBookmark("http://a/");
        assertFalse(store.isBookmarked("http://a/"));
        assertEquals("B", store.getBookmarks().get(0).getTitle());
        store.clearBookmarks();
        assertTrue(store.getBookmarks().isEmpty());
        store.close();
    }

    @Test
    public void historyIsLatestFirstAndLimited() {
        BlockListStore store = new BlockListStore(context);
        store.open(true);
        store.addHistory(new BookmarkEntry("old", "http://old/", 1));
        // Ordered by visit time, not by insertion: time 5 comes before time 1.
        store.addHistory(new BookmarkEntry("new", "http://new/", 5));
        List<BookmarkEntry> history = store.getHistory();
        assertEquals("http://new/", history.get(0).getUrl());
        assertEquals(2, history.size());
        // setLimit caps how many entries getHistory returns; clearHistory then empties it.
        store.setLimit(1);
        assertEquals(1, store.getHistory().size());
        store.clearHistory();
        assertTrue(store.getHistory().isEmpty());
        store.close();
    }

    @Test
    public void shortcutsInGridFrequentAndRecentOrder() {
        BlockListStore store = new BlockListStore(context);
        store.open(true);
        for (String name : new String[]{"a", "b", "c"}) {
            // Each new shortcut takes the current count as its index, so a, b and c get 0, 1 and
            // 2.
            int index = store.getAllShortcuts().size();
            assertTrue(store.addShortcut(new HomeShortcut(name, "http://" + name + "/", name + ".png", index)));
        }
        assertTrue(store.containsShortcut("http://b/"));
        store.addHistory(new BookmarkEntry("c", "http://c/", 10));
        store.addHistory(new BookmarkEntry("c", "http://c/", 11));
        // Visits so far: c twice, at times 10 and 11, b once at 12, and a never.
        store.addHistory(new BookmarkEntry("b", "http://b/", 12));
        assertEquals("http://a/ http://b/ http://c/", urls(store.getAllShortcuts()));
        // Frequent orders by visit count, c's two before b's one, cut to 2; recent orders by
        // latest visit, b at 12 before c at 11, with unvisited a last.
        assertEquals("http://c/ http://b/", urls(store.getFrequentShortcuts(2)));
        assertEquals("http://b/ http://c/ http://a/", urls(store.getRecentShortcuts(10)));
        store.close();

        // After close the manager still sees the saved shortcuts and returns the first two in grid
        // order.
        assertEquals("http://a/ http://b/", urls(new HomeShortcutManager(context).getShortcuts(2)));

        store = new BlockListStore(context);
        store.open(false);
        store.clearShortcuts();
        assertFalse(store.containsShortcut("http://b/"));
        store.close();
    }
}
