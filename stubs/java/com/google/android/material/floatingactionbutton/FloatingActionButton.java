/* Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton (Material), members this app calls. */
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** show */
    public void e() {
        setVisibility(VISIBLE);
    }

    /** hide */
    public void b() {
        setVisibility(GONE);
    }
}
