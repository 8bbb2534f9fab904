package com.video.videodownloader.lava.UI;

/**
 * A page pinned to the home grid: its thumbnail is the png named filename in the app's files,
 * and index is its place in the grid.
 */
public class HomeShortcut {

    private final String title;
    private final String url;
    private final String filename;
    private final int index;

    public HomeShortcut(String title, String url, String filename, int index) {
        this.title = title;
        this.url = url;
        this.filename = filename;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }

    public int getIndex() {
        return index;
    }
}
