package com.lava.videoplayer;

import java.io.File;

/**
 * A local video for VideoPlayer.
 */
public class VideoItem {
    final File file;

    public VideoItem(File file) {
        this.file = file;
    }
}
