/*
 * Keeps four unrelated SQLite tables behind one helper and builds plain lists from cursors.
 * Callers may call open first, then set limit and displayCount, then read. The two counts stay in
 * fields and shape every later bookmark, history and grid read until they are changed. Shortcut
 * lists for the home grid come in three orders, and two of them rank each shortcut by how its url
 * appears in the history table.
 */
package app.browser.engine.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.video.videodownloader.lava.UI.HomeShortcut;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's SQLite store: bookmarks, history, home shortcuts and the blocked keywords.
 * Each method opens the database itself if open has not run. Nothing is kept in memory: every
 * read goes to the database.
 */
public class BlockListStore {

    /**
     * The helper caches the opened database, so each getReadableDatabase or getWritableDatabase
     * call below returns the same connection until close runs.
     */
    private final SQLiteOpenHelper helper;
    private int limit;
    private int displayCount;

    public BlockListStore(Context context) {
        // Version 1: onCreate runs only when browser.db does not exist yet, and it creates all
        // four tables in one go.
        helper = new SQLiteOpenHelper(context, "browser.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // No table has a key or unique constraint, so adding the same url twice stores two
                // rows, and removeBookmark then deletes both.
                db.execSQL("CREATE TABLE bookmarks (title TEXT, url TEXT, time INTEGER)");
                db.execSQL("CREATE TABLE history (title TEXT, url TEXT, time INTEGER)");
                db.execSQL("CREATE TABLE shortcuts (title TEXT, url TEXT, filename TEXT, ordinal INTEGER)");
                db.execSQL("CREATE TABLE keywords (keyword TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Only forces the file to be created or opened early; the returned database is dropped because
     * the helper keeps it.
     */
    public void open(boolean writable) {
        if (writable) {
            helper.getWritableDatabase();
        } else {
            helper.getReadableDatabase();
        }
    }

    public void close() {
        // After this, the next read or write reopens the database through the helper.
        helper.close();
    }

    // Nothing is cached, so there is nothing to turn off.
    public void setCaching(boolean caching) {
    }

    // At most this many bookmark or history rows are read; 0 reads all.
    public void setLimit(int limit) {
        this.limit = limit;
    }

    // At most this many shortcuts are read by getAllShortcuts; 0 reads all.
    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    // Nothing is cached, so there is nothing to load ahead.
    public void load() {
    }

    public List<String> getKeywords() {
        List<String> keywords = new ArrayList<>();
        // No order is given, so keywords come back in whatever order SQLite returns them.
        Cursor cursor = helper.getReadableDatabase().query("keywords", new String[]{"keyword"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            keywords.add(cursor.getString(0));
        }
        cursor.close();
        return keywords;
    }

    public boolean containsShortcut(String url) {
        // Counts matching rows with COUNT(*); any count above zero means the url is on the grid.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "shortcuts", "url = ?", new String[]{url}) > 0;
    }

    public boolean addShortcut(HomeShortcut shortcut) {
        ContentValues values = new ContentValues();
        values.put("title", shortcut.getTitle());
        values.put("url", shortcut.getUrl());
        values.put("filename", shortcut.getFilename());
        values.put("ordinal", shortcut.getIndex());
        // insert returns -1 when the row could not be written, which becomes false here.
        return helper.getWritableDatabase().insert("shortcuts", null, values) != -1;
    }

    // All shortcuts in grid order.
    public List<HomeShortcut> getAllShortcuts() {
        return readShortcuts("ordinal", displayCount);
    }

    // The shortcuts whose urls were visited most often, most visits first.
    public List<HomeShortcut> getFrequentShortcuts(int count) {
        // A correlated subquery counts each shortcut's history rows: with A visited 3 times and B
        // never, A comes first, and equal counts fall back to grid order.
        return readShortcuts("(SELECT COUNT(*) FROM history WHERE history.url = shortcuts.url) DESC, ordinal", count);
    }

    // The shortcuts whose urls were visited last, latest first; never visited ones come last.
    public List<HomeShortcut> getRecentShortcuts(int count) {
        // MAX(time) is null for a url with no history row, and SQLite sorts nulls after every
        // value when descending.
        return readShortcuts("(SELECT MAX(time) FROM history WHERE history.url = shortcuts.url) DESC, ordinal", count);
    }

    private List<HomeShortcut> readShortcuts(String orderBy, int count) {
        List<HomeShortcut> shortcuts = new ArrayList<>();
        // count becomes the SQL LIMIT; 0 or a negative count passes null, so every row is read.
        Cursor cursor = helper.getReadableDatabase().query("shortcuts", new String[]{"title", "url", "filename", "ordinal"},
                null, null, null, null, orderBy, count > 0 ? String.valueOf(count) : null);
        while (cursor.moveToNext()) {
            shortcuts.add(new HomeShortcut(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
        }
        cursor.close();
        return shortcuts;
    }

    public void clearShortcuts() {
        helper.getWritableDatabase().delete("shortcuts", null, null);
    }

    public boolean isBookmarked(String url) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "bookmarks", "url = ?", new String[]{url}) > 0;
    }

    public void addBookmark(BookmarkEntry entry) {
        insertEntry("bookmarks", entry);
    }

    public void removeBookmark(String url) {
        helper.getWritableDatabase().delete("bookmarks", "url = ?", new String[]{url});
    }

    public List<BookmarkEntry> getBookmarks() {
        return readEntries("bookmarks");
    }

    public void clearBookmarks() {
        helper.getWritableDatabase().delete("bookmarks", null, null);
    }

    public void addHistory(BookmarkEntry entry) {
        insertEntry("history", entry);
    }

    // Latest visit first.
    public List<BookmarkEntry> getHistory() {
        return readEntries("history");
    }

    public void clearHistory() {
        helper.getWritableDatabase().delete("history", null, null);
    }

    private void insertEntry(String table, BookmarkEntry entry) {
        ContentValues values = new ContentValues();
        values.put("title", entry.getTitle());
        values.put("url", entry.getUrl());
        values.put("time", entry.getTime());
        helper.getWritableDatabase().insert(table, null, values);
    }

    private List<BookmarkEntry> readEntries(String table) {
        List<BookmarkEntry> entries = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"title", "url", "time"},
                null, null, null, null, "time DESC", limit > 0 ? String.valueOf(limit) : null);
        while (cursor.moveToNext()) {
            entries.add(new BookmarkEntry(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        return entries;
    }
}
