package com.video.videodownloader.lava.UI;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Black holder for a page's fullscreen view; it keeps touches from reaching the views below.
 */
public class FullscreenContainer extends FrameLayout {
    public FullscreenContainer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
