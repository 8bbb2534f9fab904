package app.browser.engine.core.data;

/**
 * A bookmark or history row: the page title, its url and when it was saved.
 */
public class BookmarkEntry {

    private final String title;
    private final String url;
    private final long time;

    public BookmarkEntry(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }
}
