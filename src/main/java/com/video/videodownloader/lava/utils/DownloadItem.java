package com.video.videodownloader.lava.utils;

import java.io.Serializable;

/**
 * One downloadable link of a page's video: its url, container and size, in the order of its height.
 */
public class DownloadItem implements Serializable, Comparable<DownloadItem> {

    public String url;
    public String format;
    public String extension;
    public int width;
    public int height;
    public int quality;
    public String fileName;
    public String title;
    public long size;
    public String thumbnail;
    public boolean probed;
    public boolean hasDescription;
    public boolean fromManifest;
    private boolean selected;

    // A site link's quality, which names its file, is its height.
    public void setMedia(String format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.quality = height;
    }

    // A link is usable once it has a url and a format; a YouTube link also needs its height.
    public boolean isValid(boolean otherSource) {
        return url != null && format != null && (otherSource || height > 0);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLink() {
        return url;
    }

    // For example "mp4 720p".
    public String getDescription() {
        return format + " " + height + "p";
    }

    @Override
    public int compareTo(DownloadItem other) {
        return Integer.compare(height, other.height);
    }
}
