/*
 * Gives one video API over two players: each getter and setter checks the platform level and
 * forwards to surfacePlayer above ICE_CREAM_SANDWICH (API 15 and later) or to nativePlayer below
 * it. On a given device the level never changes, so every call goes to the same player and only
 * that player is used.
 */
package com.Player.FloatingPlayer.UI;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.widget.FrameLayout;

public class CompatVideoView extends FrameLayout {

	SurfaceVideoView surfacePlayer;
	/**
	 * Player type codes passed on through setType; 3 matches SurfaceVideoView.TYPE_DEFAULT, which
	 * makes that view keep its current MediaPlayer instead of building a new one.
	 */
	public static int TYPE_SYSTEM = 1;
	private VideoTextureView nativePlayer;
	public static int TYPE_DEFAULT=3;

	public int getBufferPercentage() {
		// API 15 and later use surfacePlayer.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return surfacePlayer.getBufferPercentage();
		} else {
			return nativePlayer.getBufferPercentage();
		}
	}

	public int getCurrentPosition() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return surfacePlayer.getCurrentPosition();
		} else {
			return nativePlayer.getCurrentPosition();
		}

	}

	public int getDuration() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return surfacePlayer.getDuration();
		} else {
			return nativePlayer.getDuration();
		}
	}

	/**
	 * Returns whatever player the delegate holds; for SurfaceVideoView this stays null until a
	 * video is opened or a player is attached.
	 */
	public MediaPlayer getMediaplayer() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return surfacePlayer.getMediaplayer();
		} else {
			return nativePlayer.getMediaplayer();
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			surfacePlayer.setOnCompletionListener(completionListener);
		} else {
			nativePlayer.setOnCompletionListener(completionListener);
		}

	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			surfacePlayer.setOnErrorListener(errorListener);
		} else {
			nativePlayer.setOnErrorListener(errorListener);
		}

	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			surfacePlayer.setOnPreparedListener(preparedListener);
		} else {
			nativePlayer.setOnPreparedListener(preparedListener);
		}
	}

	/**
	 * On the surface player this opens the video at once, so listeners should be set before this
	 * call.
	 */
	public void setVideoURI(Uri videoUri) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			surfacePlayer.setVideoURI(videoUri);

		} else {
			nativePlayer.setVideoURI(videoUri);
		}

	}

	/**
	 * The surface player ignores the new type while its locked flag is set.
	 */
	public void setType(int type) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			surfacePlayer.setType(type);
		} else {
			nativePlayer.setType(type);
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	protected CompatVideoView() {
		super(null);
	}

}
