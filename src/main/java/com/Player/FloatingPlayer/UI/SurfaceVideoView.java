/*
 * A SurfaceView that owns or adopts a MediaPlayer, shows it on surfaceHolder and serves as the
 * MediaController's player control. setVideoURI or attachPlayer leads into openVideo, which either
 * builds a new player and prepares it asynchronously, or reuses the existing one and reports it
 * prepared at once. internalPreparedListener and the reuse path both set the prepared flag, which
 * gates every playback call and the controller's enabled state. Listeners are only stored by their
 * setters and copied onto the player inside openVideo, so they must be set before the video is
 * opened.
 */
package com.Player.FloatingPlayer.UI;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

public class SurfaceVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
	private String logTag;
	// settable by the client
	private Uri videoUri;

	// All the stuff we need for playing and showing a video
	public SurfaceHolder surfaceHolder = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Installed on each player in openVideo; null unless assigned from the same package.
	 */
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener;

	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener onPreparedCallback;
	private MediaPlayer.OnErrorListener errorListener;
	/**
	 * Keeps the latest buffering percent for getBufferPercentage; reset to 0 on each open.
	 */
	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			bufferPercent = percent;
		}
	};
	private int bufferPercent;
	private Context context;
	// cached duration, -1 while unknown
	private int currentDuration;
	private MediaController mediaController;
	/**
	 * When playerType equals this, openVideo keeps the current player instead of releasing and
	 * recreating it.
	 */
	public static int TYPE_DEFAULT = 3;
	/**
	 * Video dimensions used by onMeasure and measureVideo; while either is 0 the view takes the
	 * plain measure-spec size.
	 */
	public int videoWidth;
	public int videoHeight;
	/**
	 * Starts at 0, which is not TYPE_DEFAULT, so openVideo builds a fresh player unless setType,
	 * attachPlayer or keepPlayer say otherwise.
	 */
	int playerType;
	private boolean locked;
	private boolean prepared = false;
	/**
	 * Both flags are set by setPlayerFlags and cleared by openVideo after it reuses a player.
	 */
	public boolean keepPlayer;
	public boolean externalPlayer;

	/**
	 * Stored only; the player receives it at the next openVideo.
	 */
	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener onCompletionListener) {
		completionListener = onCompletionListener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		errorListener = onErrorListener;
	}

	/**
	 * Adopts an outside player and marks the type TYPE_DEFAULT so openVideo will not release it.
	 * With a surface ready, only the display is bound; otherwise setVideoURI runs openVideo, whose
	 * reuse branch marks the player prepared and fires onPreparedCallback right away.
	 */
	public void attachPlayer(MediaPlayer mp, Uri uri) {
		playerType = TYPE_DEFAULT;
		mediaPlayer = mp;
		videoUri = uri;
		if (surfaceHolder != null)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				mediaPlayer.setDisplay(surfaceHolder);
			else
				mediaPlayer.setDisplay(surfaceHolder);
		else
			setVideoURI(videoUri);

	}

	/**
	 * The old controller is hidden so two controllers are never shown for one view.
	 */
	public void setMediaController(MediaController mediaController) {
		if (this.mediaController != null)
			this.mediaController.hide();
		this.mediaController = mediaController;
		updateMediaController();
	}

	/**
	 * Set the callback to be invoked when the media file is loaded, i.e. when
	 * OnPreparedListener is called.
	 * 
	 * @param onPreparedListener
	 *            the callback
	 */
	public void setOnPreparedListener(
			MediaPlayer.OnPreparedListener onPreparedListener) {
		onPreparedCallback = onPreparedListener;
	}

	/**
	 * Attach the MediaController to this view once a player exists.
	 */
	private void updateMediaController() {
		// Wires the controller only once a player exists; it stays disabled until prepared is
		// true. The anchor is the parent when that is a View, else this view.
		if ((mediaPlayer != null) && (mediaController != null)) {
			mediaController.setMediaPlayer(this);

			View anchor = (getParent() instanceof View) ? (View) getParent()
					: this;
			mediaController.setAnchorView(anchor);
			mediaController.setEnabled(prepared);
		}
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	/**
	 * Reports no pause or seek ability to the MediaController.
	 */
	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return bufferPercent;
		} else {
			return 0;
		}
	}

	public int getCurrentPosition() {
		if ((mediaPlayer != null) && prepared) {

			return mediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	/**
	 * Caches the first positive duration. When unprepared it resets the cache to -1 and returns
	 * it, so a newly opened video is asked again; a duration of 0 is never cached and is re-read
	 * on every call.
	 */
	public int getDuration() {
		if ((mediaPlayer != null) && prepared) {
			if (currentDuration > 0) {
				return currentDuration;
			} else {
				currentDuration = mediaPlayer.getDuration();
				return currentDuration;
			}
		} else {
			currentDuration = -1;
			return currentDuration;
		}
	}

	public MediaPlayer getMediaplayer() {
		return mediaPlayer;
	}

	public boolean isPlaying() {
		if ((mediaPlayer != null) && prepared) {

			return mediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	/**
	 * Fits the video's aspect ratio inside the spec size. Example: a 1920x1080 video with
	 * 1000x1000 available gives 1920*1000 > 1000*1080, so height becomes 1000*1080/1920 = 562 and
	 * the view is 1000x562.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);

		if ((videoWidth > 0) && (videoHeight > 0)) {
			if ((videoWidth * height) > (width * videoHeight)) {
				height = (width * videoHeight) / videoWidth;
			} else if ((videoWidth * height) < (width * videoHeight)) {
				width = (height * videoWidth) / videoHeight;
			}

		}

		setMeasuredDimension(width, height);
	}

	/**
	 * Internal handler for OnPreparedListener.
	 */
	MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
		// Marks the player ready, enables the controller and then forwards to the client's
		// callback.
		public void onPrepared(MediaPlayer mp) {
			prepared = true;
			if (mediaController != null)
				mediaController.setEnabled(true);
			if (onPreparedCallback != null)
				onPreparedCallback.onPrepared(mp);
		}
	};

	/** This gets called on a touch event inside the VideoView. */
	public boolean onTouchEvent(MotionEvent event) {

		if (prepared && (mediaPlayer != null) && (mediaController != null)) {
			toggleController();
		}

		// Returning false leaves the touch unconsumed, so the view sees only the start of each
		// gesture and toggles once per touch.
		return false;
	}

	/** This gets called on a trackball event inside the VideoView. */
	public boolean onTrackballEvent(MotionEvent event) {

		if (prepared && (mediaPlayer != null) && (mediaController != null)) {
			toggleController();
		}

		return false;
	}

	/** This gets called on a key down event inside the VideoView. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// System keys go straight to super. Play/pause toggles playback and returns true; stop
		// pauses a playing video and other keys toggle the controller, but both still fall through
		// to super.
		if (prepared
				&& (keyCode != KeyEvent.KEYCODE_BACK)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
				&& (keyCode != KeyEvent.KEYCODE_MENU)
				&& (keyCode != KeyEvent.KEYCODE_CALL)
				&& (keyCode != KeyEvent.KEYCODE_ENDCALL)
				&& (mediaPlayer != null) && (mediaController != null)) {
			if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
					|| (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();

				} else {
					start();
					mediaController.hide();
				}
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP)
					&& mediaPlayer.isPlaying()) {
				pause();
				mediaController.show();
			} else {
				toggleController();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected SurfaceVideoView(Context context) {
		super(context);
		// Kept for the pause broadcast and setDataSource in openVideo.
		this.context = context;
	}

	/** Internal helper for toggling the controller's visibility. */
	private void toggleController() {
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}

	public void pause() {
		if ((mediaPlayer != null) && prepared) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();

			}
		}
	}

	public void seekTo(int msec) {
		if ((mediaPlayer != null) && prepared) {

			mediaPlayer.seekTo(msec);
		}
	}

	public void setVideoPath(String url) {
		setVideoURI(Uri.parse(url));
	}

	/**
	 * Opening happens right here, before layout is requested, so the video size and player exist
	 * for the next measure.
	 */
	public void setVideoURI(Uri uri) {
		videoUri = uri;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void setType(int type) {
		if (!locked)
			this.playerType = type;
	}

	public void start() {
		if ((mediaPlayer != null) && prepared) {

			mediaPlayer.start();

		}

	}

	/**
	 * Measures the view keeping the video's aspect ratio.
	 */
	public void measureVideo(int width, int height) {
		// Same aspect fit as onMeasure, but with specs supplied by the caller.
		width = getDefaultSize(videoWidth, width);
		height = getDefaultSize(videoHeight, height);

		if ((videoWidth > 0) && (videoHeight > 0)) {

			if ((videoWidth * height) > (width * videoHeight)) {

				height = (width * videoHeight) / videoWidth;

			} else if ((videoWidth * height) < (width * videoHeight)) {

				width = (height * videoWidth) / videoHeight;

			}
		}

		setMeasuredDimension(width, height);
	}

	public Uri getVideoUri() {
		return videoUri;
	}

	private void openVideo() {
		// Without a URI there is nothing to open, unless an external player
		// still waits for its surface
		if (videoUri == null && (!externalPlayer || this.surfaceHolder != null)) {
			return;
		}

		// Let's stop playing the current (background) audio (if any)
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);
		if (mediaPlayer != null) {
			// Same condition as the creation branch below, so a player is only released when it is
			// about to be replaced; errors while releasing are printed and opening continues.
			if ((playerType != TYPE_DEFAULT) && (!keepPlayer)) {
			

				try {

					mediaPlayer.reset();

					mediaPlayer.release();
					mediaPlayer = null;

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		}

		try {

			if ((playerType != TYPE_DEFAULT) && (!keepPlayer)) {

				mediaPlayer = new MediaPlayer();

				mediaPlayer.reset();
				mediaPlayer.setOnPreparedListener(internalPreparedListener);
				mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
				// prepared stays false until internalPreparedListener runs after prepareAsync.
				prepared = false;
				currentDuration = -1;
				Log.v(logTag, "reset duration to -1 in openVideo");
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
				bufferPercent = 0;
				mediaPlayer.setDataSource(context, videoUri);

				if (surfaceHolder != null) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						mediaPlayer.setDisplay(surfaceHolder);
					else
						mediaPlayer.setDisplay(surfaceHolder);
				}

				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setScreenOnWhilePlaying(true);
				// prepare 'til get
				// 'OnPreparedListener.onPrepared()' callback
				mediaPlayer.prepareAsync();

			} else {
				// Even in keep mode a player is created when none exists yet.
				if (mediaPlayer == null) {

					mediaPlayer = new MediaPlayer();

					mediaPlayer.reset();
					mediaPlayer.setOnPreparedListener(internalPreparedListener);
					mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
					prepared = false;
					currentDuration = -1;
					Log.v(logTag, "reset duration to -1 in openVideo");
					mediaPlayer.setOnCompletionListener(completionListener);
					mediaPlayer.setOnErrorListener(errorListener);
					mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
					bufferPercent = 0;
					mediaPlayer.setDataSource(context, videoUri);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						mediaPlayer.setDisplay(surfaceHolder);
				else
					mediaPlayer.setDisplay(surfaceHolder);

					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setScreenOnWhilePlaying(true);
					// prepare 'til get
					// 'OnPreparedListener.onPrepared()' callback
					mediaPlayer.prepareAsync();

				} else {

					// reuse the existing, already prepared player
					mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
					// A reused player is assumed ready, so playback calls work at once without
					// waiting for a prepare callback.
					prepared = true;
					mediaPlayer.setOnCompletionListener(completionListener);
					mediaPlayer.setOnErrorListener(errorListener);
					mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
					bufferPercent = 0;

					if (surfaceHolder != null) {

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							mediaPlayer.setDisplay(surfaceHolder);
					else
						mediaPlayer.setDisplay(surfaceHolder);
					}

					// Any exception here is ignored so reuse goes on.
					try {

						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					} catch (Exception e) {

					}

					mediaPlayer.setScreenOnWhilePlaying(true);
					// Clearing the flags means the next openVideo follows playerType alone.
					keepPlayer = false;
					externalPlayer = false;

					// The reused player is already prepared, so notify the client now
					if (onPreparedCallback != null) {
						onPreparedCallback.onPrepared(mediaPlayer);

					}

				}
			}

			// Runs only when opening did not throw, so the controller is tied to the new or reused
			// player.
			updateMediaController();

		} catch (IOException ex) {
			Log.w(logTag, "Unable to open content: " + videoUri, ex);
			return;
		} catch (IllegalArgumentException ex) {
			Log.w(logTag, "Unable to open content: " + videoUri, ex);
			return;
		}

	}

	/**
	 * Call before setVideoURI: keepPlayer makes openVideo reuse the current player even when
	 * playerType is not TYPE_DEFAULT.
	 */
	public void setPlayerFlags(boolean externalPlayer, boolean keepPlayer) {
		this.keepPlayer = keepPlayer;
		this.externalPlayer = externalPlayer;

	}

}
