/*
 * Subclass of the clans FloatingActionButton that passes the three standard view constructors
 * through. Its spin method enables the button, gets an object from f.f.a.a.b.b for this button,
 * and calls its a methods with no argument, a LinearInterpolator and the given time.
 */
package com.video.videodownloader.lava.activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.github.clans.fab.FloatingActionButton;

public class FloatingButton extends FloatingActionButton {

    public FloatingButton(Context context) {
        super(context);
    }

    public FloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void spin(int time){
        setEnabled(true);
        f.f.a.a.a buttonAnimator = f.f.a.a.b.b(this);
        buttonAnimator.a();
        buttonAnimator.a(new LinearInterpolator());
        buttonAnimator.a(time);
    }
}
