package com.Player.FloatingPlayer.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * SeekBar that forwards AbsSeekBar's progress and touch-tracking hooks to a single optional
 * listener.
 */
public class SeekBar extends AbsSeekBar
{  
   

    public SeekBar(Context context) {
		super(context);
	}
	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public SeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	/**
     * A callback that notifies clients when the progress level has been
     * changed or a touch gesture starts or ends.
     */
    public interface OnSeekBarChangeListener {
    	
        /**
         * Notification that the progress level has changed. Clients can use the 
         * fromUser parameter to distinguish user-initiated changes from those 
         * that occurred programmatically.
         * 
         * @param seekBar The SeekBar whose progress has changed
         * @param progress The current progress level.
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
        
        /**
         * Notification that the user has started a touch gesture.
         * @param seekBar The SeekBar in which the touch gesture began 
         */
        void onStartTrackingTouch(SeekBar seekBar);
        
        /**
         * Notification that the user has finished a touch gesture.
         * @param seekBar The SeekBar in which the touch gesture ended 
         */
        void onStopTrackingTouch(SeekBar seekBar);
    }
    
    private OnSeekBarChangeListener changeListener;

    @Override
    protected void onProgressRefresh(int progress, boolean fromUser) {
        // The base class handles the refresh first, so the listener sees progress that is already
        // applied.
        super.onProgressRefresh(progress, fromUser);
        
        // With no listener set, changes are simply not reported.
        if (changeListener != null) {
            changeListener.onProgressChanged(this, progress, fromUser);
        }
    }
    
    @Override
    protected void onStartTrackingTouch() {
        super.onStartTrackingTouch();
        
        if (changeListener != null) {
            changeListener.onStartTrackingTouch(this);
        }
    }
    
    @Override
    protected void onStopTrackingTouch() {
        super.onStopTrackingTouch();
        
        if (changeListener != null) {
            changeListener.onStopTrackingTouch(this);
        }
    }
    
    /**
     * Secondary progress is not shown by this SeekBar, so the value is ignored.
     * @param secondaryProgress The secondary progress to set
     */
    public void setSecondaryProgress(int secondaryProgress) {

    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name to accessibility services instead of the base class name.
        event.setClassName(SeekBar.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SeekBar.class.getName());
    }

	/**
	 * Only one listener is kept. A later call replaces the earlier one, and null stops all
	 * callbacks.
	 */
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.changeListener =listener;
		
	}
    
}
