package app.player.callback;

import android.media.MediaPlayer;

public interface PlaybackStateListener {
	void onMuteChanged(boolean muted);
	void onRotationLockChanged(boolean locked);
	void onLockChanged(boolean locked);
	void onFullscreenChanged(boolean fullscreen, MediaPlayer mp, boolean fullscreenClicked);
}
