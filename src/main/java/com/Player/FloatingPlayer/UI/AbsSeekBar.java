package com.Player.FloatingPlayer.UI;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with a round thumb that the user drags. Subclasses hear of each
 * progress change and of the start and end of a drag through the protected hooks.
 */
public class AbsSeekBar extends ProgressBar {

	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AbsSeekBar(Context context) {
		this(context, null);
	}

	public AbsSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public AbsSeekBar(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public AbsSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public synchronized void setProgress(int progress) {
		updateProgress(progress, false);
	}

	/**
	 * Colours the played part of the bar and the thumb.
	 */
	public void setColors(int progressColor, int thumbColor) {
		setProgressTintList(ColorStateList.valueOf(progressColor));
		thumbPaint.setColor(thumbColor);
		invalidate();
	}

	protected void onProgressRefresh(int progress, boolean fromUser) {
	}

	protected void onStartTrackingTouch() {
	}

	protected void onStopTrackingTouch() {
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		float x = getPaddingLeft() + (getMax() > 0 ? available * getProgress() / (float) getMax() : 0);
		canvas.drawCircle(x, getHeight() / 2f, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				onStartTrackingTouch();
				trackTouchEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				trackTouchEvent(event);
				break;
			case MotionEvent.ACTION_UP:
				trackTouchEvent(event);
				onStopTrackingTouch();
				setPressed(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				onStopTrackingTouch();
				setPressed(false);
				break;
		}
		return true;
	}

	/**
	 * The touch position along the padded width gives the progress: half way on a bar of 200
	 * gives 100.
	 */
	private void trackTouchEvent(MotionEvent event) {
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		float scale = Math.max(0, Math.min(1, (event.getX() - getPaddingLeft()) / available));
		updateProgress(Math.round(scale * getMax()), true);
	}

	private void updateProgress(int progress, boolean fromUser) {
		int old = getProgress();
		super.setProgress(progress);
		if (getProgress() != old) {
			onProgressRefresh(getProgress(), fromUser);
		}
	}
}
