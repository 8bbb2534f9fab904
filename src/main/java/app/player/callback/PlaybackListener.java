package app.player.callback;

import android.media.MediaPlayer;
import android.view.View;

import java.util.List;

import app.video.player.model.VideoInfo;

public interface PlaybackListener {
	void onDismiss();
	void onQueryChanged(String mediaUrl, String from);
	void onVideoStart(MediaPlayer player, List<VideoInfo> streams, VideoInfo video, String url, String title, String unused1, String unused2);
	void onClose(List<VideoInfo> streams, VideoInfo video);
	void onVideoSelected(View view, List<VideoInfo> streams, VideoInfo video);
}
