package app.player.callback;

import android.media.MediaPlayer;
import android.view.ScaleGestureDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.video.player.model.VideoInfo;

public interface VideoPlayerListener {
	void onScale(float startSpan, ScaleGestureDetector detector);
	void onScaleBegin(ScaleGestureDetector detector);
	void onControlsShown();
	void onControlsHidden();
	void onBufferingStart(String id, MediaPlayer mp);
	void onBufferingEnd(String id, MediaPlayer mp);
	void onPlaybackStarted(String id, MediaPlayer mp);
	void onNext(String id, MediaPlayer mp, int index);
	void onCompleted(String id, MediaPlayer mp);
	void onStreamsReady(List<VideoInfo> streams, Object controller);
	void onPlaylistIdsLoaded(List<String> ids);
	void onPlaylistClicked(ArrayList<HashMap<String, String>> playlist);
	void onPlayingChanged(String id, MediaPlayer mp, boolean playing);
	void onPrevious(String id, MediaPlayer mp, int index);
	void onUrlReady(String id, MediaPlayer mp);
	void onQualityChanged(String url, int quality);
	void onResult(Object progressListener);
	void onFileSaved(File file);
}
