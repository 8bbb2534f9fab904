/* Stand-in for com.beiing.flikerprogressbar.FlikerProgressBar: a horizontal bar whose int progress
   (0-100, setProgress/getProgress) an ObjectAnimator can drive. */
package com.beiing.flikerprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FlikerProgressBar extends ProgressBar {
    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
