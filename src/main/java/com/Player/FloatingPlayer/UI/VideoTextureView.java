/*
 * Owns the MediaPlayer's life for one view. setVideoURI either reuses a held player or releases it
 * and prepares a new one asynchronously, and the SurfaceTexture callbacks hand the player a
 * Surface whenever one exists. The prepared flag gates player queries and controls. The completion
 * listener is copied onto the player when openVideo runs, so it must be set first.
 */
package com.Player.FloatingPlayer.UI;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * TextureView that plays through one MediaPlayer, either created here or adopted via
 * setExternalPlayer: the TextureView form of SurfaceVideoView. Calls made before the player is
 * prepared are ignored.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

	// MODE_ATTACHED keeps and reuses the adopted player; MODE_EXTERNAL opens a fresh one
	public static int MODE_EXTERNAL = CompatVideoView.TYPE_SYSTEM;
	public static int MODE_ATTACHED = CompatVideoView.TYPE_DEFAULT;
	private Uri videoUri;
	private MediaPlayer mediaPlayer;
	private Surface surface;
	private MediaPlayer.OnPreparedListener onPreparedCallback;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	/**
	 * Last percent from onBufferingUpdate; reset to 0 when a new player is made, kept when one is
	 * reused.
	 */
	private int bufferPercent;
	private int playerType;
	private boolean prepared;
	private boolean externalPlayer;
	/**
	 * externalPlayer and keepPlayer are one-shot: openVideo clears both once it has reused a
	 * player.
	 */
	private boolean keepPlayer;

	public VideoTextureView(Context context) {
		super(context);
		setSurfaceTextureListener(this);
	}

	public void setVideoURI(Uri uri) {
		videoUri = uri;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void setType(int type) {
		playerType = type;
	}

	/**
	 * Adopts a running player; the next setVideoURI reuses it instead of opening the URI.
	 */
	public void setExternalPlayer(MediaPlayer mp, Uri uri) {
		// Forcing attached mode makes openVideo take the reuse branch, and it stays set until
		// setType changes it.
		playerType = MODE_ATTACHED;
		mediaPlayer = mp;
		videoUri = uri;
		if (surface != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	/**
	 * Must be set before setVideoURI to affect whether the current player is reused.
	 */
	public void applyPlayerState(boolean externalPlayer, boolean keepPlayer) {
		this.externalPlayer = externalPlayer;
		this.keepPlayer = keepPlayer;
	}

	public MediaPlayer getMediaplayer() {
		return mediaPlayer;
	}

	public Uri getCurrentUri() {
		return videoUri;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
		onPreparedCallback = onPreparedListener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		completionListener = onCompletionListener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		errorListener = onErrorListener;
	}

	public int getBufferPercentage() {
		return mediaPlayer != null ? bufferPercent : 0;
	}

	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	public void start() {
		if (prepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void seekTo(int msec) {
		if (prepared) {
			mediaPlayer.seekTo(msec);
		}
	}

	/**
	 * Keeps the video's aspect ratio inside the offered size: a 1920x1080 video in 1000x1000
	 * measures 1000x562.
	 */
	protected void measureVideoSize(int widthMeasureSpec, int heightMeasureSpec) {
		int videoWidth = prepared ? mediaPlayer.getVideoWidth() : 0;
		int videoHeight = prepared ? mediaPlayer.getVideoHeight() : 0;
		// getDefaultSize takes the offered size under EXACTLY or AT_MOST and the video's own size
		// only when unspecified.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if ((videoWidth > 0) && (videoHeight > 0)) {
			// Cross-multiplying compares aspect ratios without division: a larger left side means
			// the video is wider than the box, so the height shrinks; equal ratios keep both
			// sizes.
			if ((videoWidth * height) > (width * videoHeight)) {
				height = (width * videoHeight) / videoWidth;
			} else if ((videoWidth * height) < (width * videoHeight)) {
				width = (height * videoWidth) / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	private void openVideo() {
		// With no uri this returns, unless externalPlayer is set while no surface exists yet.
		if (videoUri == null && (!externalPlayer || surface != null)) {
			return;
		}
		// Reuse needs a held player plus attached mode or keepPlayer; the player's prepared
		// listener is not replaced here.
		if (mediaPlayer != null && (playerType == MODE_ATTACHED || keepPlayer)) {
			// The adopted player is already prepared: the client hears so once it has set its
			// listener after this call.
			prepared = true;
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			// Once these are cleared, playerType alone decides whether the next setVideoURI reuses
			// the player.
			keepPlayer = false;
			externalPlayer = false;
			post(new Runnable() {
				@Override
				public void run() {
					onPrepared(mediaPlayer);
				}
			});
			return;
		}
		if (mediaPlayer != null) {
			// The old player is released before a fresh one replaces it, so only one player is
			// held at a time.
			mediaPlayer.release();
		}
		// Until onPrepared fires, every query returns its default and every control is ignored.
		prepared = false;
		bufferPercent = 0;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try {
			mediaPlayer.setDataSource(getContext(), videoUri);
			// The surface may not exist yet; onSurfaceTextureAvailable attaches it when it
			// appears.
			if (surface != null) {
				mediaPlayer.setSurface(surface);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException ex) {
			// Open failures are only logged, as in SurfaceVideoView
			Log.w("VideoTextureView", "Unable to open content: " + videoUri, ex);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (onPreparedCallback != null) {
			onPreparedCallback.onPrepared(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false, also when no listener is set, lets MediaPlayer go on to call the
		// completion listener.
		return errorListener != null && errorListener.onError(mp, what, extra);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		surface = new Surface(surfaceTexture);
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Returning true lets the TextureView release the texture; a new Surface is made when one
		// becomes available again.
		surface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
