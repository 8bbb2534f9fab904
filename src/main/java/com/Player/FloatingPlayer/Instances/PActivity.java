package com.Player.FloatingPlayer.Instances;

import android.app.Activity;
import android.os.Bundle;

import com.Player.FloatingPlayer.UI.VideoViewExTexture;
import com.video.videodownloader.lava.R;

/**
 * Plays the "url" extra full screen: the screen a popup hands its live video to.
 */
public class PActivity extends Activity {
    private VideoViewExTexture videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.youtube_view);
        String url = getIntent().getStringExtra("url");
        videoView.loadUrl(url, url);
    }

    @Override
    protected void onDestroy() {
        videoView.resetPlayer();
        super.onDestroy();
    }
}
