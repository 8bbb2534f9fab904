/*
 * Joins the save_address1 folder and the name extra into a path, as VideoPlayer sends them, and
 * loads that path into the texture video view with the name as the second argument. The player is
 * reset when the activity is destroyed.
 */
package com.video.videodownloader.lava.UI;

import android.app.Activity;
import android.os.Bundle;

import com.Player.FloatingPlayer.UI.VideoViewExTexture;
import com.video.videodownloader.lava.R;

import java.io.File;

/**
 * The in-app player: plays the file "name" in the folder "save_address1".
 */
public class MyPlayerActivity extends Activity {
    private VideoViewExTexture videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.youtube_view);
        String name = getIntent().getStringExtra("name");
        videoView.loadUrl(new File(getIntent().getStringExtra("save_address1"), name).getPath(), name);
    }

    @Override
    protected void onDestroy() {
        videoView.resetPlayer();
        super.onDestroy();
    }
}
