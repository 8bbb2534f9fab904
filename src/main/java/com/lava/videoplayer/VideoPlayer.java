package com.lava.videoplayer;

import android.app.Activity;
import android.content.Intent;

import com.video.videodownloader.lava.UI.MyPlayerActivity;

import java.util.ArrayList;

/**
 * Opens the in-app player from an activity: VideoPlayer.with(activity).play(title, playlist, item).
 */
public class VideoPlayer {
    private final Activity activity;

    private VideoPlayer(Activity activity) {
        this.activity = activity;
    }

    public static VideoPlayer with(Activity activity) {
        return new VideoPlayer(activity);
    }

    /**
     * Plays item, under its file name; the in-app player takes no title or list.
     */
    public void play(String title, ArrayList<VideoItem> playlist, VideoItem item) {
        Intent intent = new Intent(activity, MyPlayerActivity.class);
        intent.putExtra("save_address1", item.file.getParent());
        intent.putExtra("name", item.file.getName());
        activity.startActivity(intent);
    }
}
