/*
 * Keeps the browser's tabs in one static ordered list. Replacing, removing or clearing a tab that
 * is a NinjaWebView destroys that view first, so a removed web view must not be reused, while add
 * and insert only place items. getTabs hands out the live list itself.
 */
package app.browser;

import java.util.LinkedList;
import java.util.List;

import com.video.videodownloader.lava.UI.NinjaWebView;

/**
 * One process-wide list. Mutators lock on the class; getTab, indexOf, getTabCount and getTabs
 * do not.
 */
public class TabManager {

    private static List<AlbumItem> tabs = new LinkedList<>();

    public static AlbumItem getTab(int num) {
        return tabs.get(num);
    }

    public static synchronized void replaceTab(AlbumItem item, int num) {
        // An index outside 0 to size-1 throws IndexOutOfBoundsException before anything is
        // destroyed.
        if (tabs.get(num) instanceof NinjaWebView) {
            ((NinjaWebView) tabs.get(num)).destroy();
        }
        tabs.set(num, item);
    }

    public static synchronized void removeTab(AlbumItem tab) {
        if (tab instanceof NinjaWebView) {
            ((NinjaWebView) tab).destroy();
        }
        tabs.remove(tab);
    }

    public static synchronized void addTab(AlbumItem item) {
        tabs.add(item);
    }

    public static synchronized void insertTab(AlbumItem item, int num) {
        tabs.add(num, item);
    }

    public static int indexOf(AlbumItem item) {
        return tabs.indexOf(item);
    }

    public static int getTabCount() {
        return tabs.size();
    }

    public static synchronized void clear() {
        for (AlbumItem item : tabs) {
            if (item instanceof NinjaWebView) {
                ((NinjaWebView) item).destroy();
            }
        }
        tabs.clear();
    }

    public static List<AlbumItem> getTabs() {
        return tabs;
    }
}
