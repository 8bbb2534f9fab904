package com.video.videodownloader.lava.UI;

import android.app.Activity;
import android.os.Bundle;

import com.Player.FloatingPlayer.UI.VideoViewExTexture;
import com.video.videodownloader.lava.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The in-app player: plays the file "name" in the folder "save_address1", within the "paths" list
 * (titled by "titles") when one is given.
 */
public class MyPlayerActivity extends Activity {
    private VideoViewExTexture videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.youtube_view);
        String name = getIntent().getStringExtra("name");
        String path = new File(getIntent().getStringExtra("save_address1"), name).getAbsolutePath();
        ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        if (paths == null) {
            videoView.playUrl(path, name);
        } else {
            videoView.playPlaylist(path, paths, getIntent().getStringArrayListExtra("titles"));
        }
    }

    @Override
    protected void onDestroy() {
        videoView.resetPlayer();
        super.onDestroy();
    }
}
