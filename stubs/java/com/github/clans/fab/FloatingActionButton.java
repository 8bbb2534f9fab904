/* Stand-in for com.github.clans.fab.FloatingActionButton (clans FloatingActionButton), members this app calls. */
package com.github.clans.fab;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    private ObjectAnimator spinner;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Turns the button round and round until set false. */
    public void setSpinning(boolean spinning) {
        if (spinner == null) {
            spinner = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            spinner.setDuration(1000);
            spinner.setInterpolator(new LinearInterpolator());
            spinner.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (spinning) spinner.start();
        else spinner.cancel();
    }
}
