package com.video.videodownloader.lava.FloatingManeger;

/**
 * The identity that PlayerUtils.isVisibleFor is asked about.
 */
public interface Unvisible {
}
