package app.player.callback;

import android.media.MediaPlayer;
import android.view.View;

import java.util.List;

import app.video.player.model.VideoInfo;

public interface PlaybackListener {
	void onDismiss();
	void onQueryChanged(String query1, String query2);
	void onVideoStart(MediaPlayer player, List<VideoInfo> streams, VideoInfo video, String str1, String str2, String str3, String str4);
	void onStreamsLoaded(List<VideoInfo> streams, VideoInfo video);
	void onVideoSelected(View view, List<VideoInfo> streams, VideoInfo video);
}
