package com.video.videodownloader.lava.utils;

import app.video.parser.VideoInfoParser;

/**
 * Reads a page for the link loader. A page that can't be had reads as "".
 */
public class PageFetcher {

    public static String load(String url) {
        return VideoInfoParser.downloadPage(url);
    }
}
