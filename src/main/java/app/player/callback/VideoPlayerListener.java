package app.player.callback;

import android.media.MediaPlayer;
import android.view.ScaleGestureDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.video.player.model.VideoInfo;

public interface VideoPlayerListener {
	void onScale(float factor, ScaleGestureDetector detector);
	void onScaleBegin(ScaleGestureDetector detector);
	void onReset();
	void onCancel();
	void onPause(String id, MediaPlayer mp);
	void onPlay(String id, MediaPlayer mp);
	void onStop(String id, MediaPlayer mp);
	void onRetry(String id, MediaPlayer mp, int retryCount);
	void onUrlError(String id, MediaPlayer mp);
	void onStreamsReady(List<VideoInfo> streams, Object tag);
	void onTitlesLoaded(List<String> titles);
	void onListLoaded(ArrayList<HashMap<String, String>> items);
	void onPlayingChanged(String id, MediaPlayer mp, boolean playing);
	void onSeek(String id, MediaPlayer mp, int position);
	void onUrlReady(String id, MediaPlayer mp);
	void onProgress(String id, int percent);
	void onResult(Object result);
	void onFileSaved(File file);
}
