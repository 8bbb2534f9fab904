package com.Player.FloatingPlayer.Instances;

/**
 * Hears once per load, when the player's first progress tick finds the video running.
 */
public interface PopupEventListener {
    void onVideoLoaded(String url);
}
