package app.player.callback;

import android.media.MediaPlayer;

public interface PlaybackStateListener {
	void onFullscreenChanged(boolean value);
	void onMuteChanged(boolean value);
	void onBufferingChanged(boolean value);
	void onPlaybackChanged(boolean playing, MediaPlayer mp, boolean fullscreen);
}
