package com.video.videodownloader.lava.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;

import com.Player.FloatingPlayer.UI.VideoViewExTexture;
import com.lava.videoplayer.VideoItem;
import com.lava.videoplayer.VideoPlayer;
import com.video.videodownloader.lava.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private File video(String name, int durationMs) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(durationMs, 10));
        return file;
    }

    // As the downloads page does for a finished file; leaving the player stops it.
    @Test
    public void playsTheTappedFile() throws Exception {
        File first = video("first.mp4", 30000), second = video("second.mp4", 30000);
        Activity downloads = Robolectric.setupActivity(Activity.class);
        VideoPlayer.with(downloads).play(null, new ArrayList<>(Arrays.asList(new VideoItem(first), new VideoItem(second))), new VideoItem(first));
        ActivityController<MyPlayerActivity> player = Robolectric.buildActivity(MyPlayerActivity.class, shadowOf(downloads).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        VideoViewExTexture view = player.get().findViewById(R.id.youtube_view);
        MediaPlayer media = view.getPlayer().getMediaplayer();
        assertTrue(media.isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse(first.getPath())), shadowOf(media).getDataSource());
        assertEquals("first.mp4", view.title);
        player.destroy();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(media).getState());
    }
}
