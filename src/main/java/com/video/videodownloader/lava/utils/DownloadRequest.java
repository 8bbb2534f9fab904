/*
 * Holds what is known of one video to fetch, filled through setters; only the title and page url
 * can be read back, while name and location are public fields.
 */
package com.video.videodownloader.lava.utils;

/**
 * A video to fetch: the page it is on and what is known of its stream.
 */
public class DownloadRequest {

    public String name;
    public String location;
    private String title;
    private String fileName;
    private String streamUrl;
    private String status;
    private String pageUrl;
    private String dimensions;
    private String format;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * Any text is accepted; no fixed set of status values is kept here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    // "width;height"
    public void setDimensions(String dimensions) {
        // Stored as given, with no check of its form, e.g. "1280;720".
        this.dimensions = dimensions;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
