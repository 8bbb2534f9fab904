/* Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material Components),
   members this app calls: the sheet shows its peek height when collapsed and all the window when
   expanded; a drag up expands it, a drag down collapses it, or hides it (closing the dialog). */
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Reads the view's tag, so any other view gives null or a cast failure; the library's from()
 * throws IllegalArgumentException instead.
 */
public class BottomSheetBehavior {
    public static final int STATE_EXPANDED = 3, STATE_COLLAPSED = 4, STATE_HIDDEN = 5;
    final FrameLayout sheet;
    private final Dialog dialog;
    private BottomSheetCallback callback;
    private int state = STATE_COLLAPSED;
    private int peekHeight;

    BottomSheetBehavior(Context context, Dialog dialog) {
        this.dialog = dialog;
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        sheet = new FrameLayout(context) {
            private float downY;

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getRawY();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    float dy = event.getRawY() - downY;
                    if (dy < -slop && state == STATE_COLLAPSED) setState(STATE_EXPANDED);
                    else if (dy > slop) setState(state == STATE_EXPANDED ? STATE_COLLAPSED : STATE_HIDDEN);
                }
                return super.dispatchTouchEvent(event);
            }
        };
        sheet.setTag(this);
    }

    public static BottomSheetBehavior from(View view) {
        return (BottomSheetBehavior) view.getTag();
    }

    public void setPeekHeight(int height) {
        peekHeight = height;
        layout();
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Jumps straight to the new state: onSlide is never called, no dragging or settling state is
     * reported, and hiding needs no hideable flag here.
     */
    public void setState(int newState) {
        if (newState == state) return;
        state = newState;
        layout();
        if (callback != null) callback.onStateChanged(sheet, state);
        if (state == STATE_HIDDEN) dialog.cancel();
    }

    private void layout() {
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        params.height = state == STATE_EXPANDED ? ViewGroup.LayoutParams.MATCH_PARENT
                : peekHeight > 0 ? peekHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        sheet.setLayoutParams(params);
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
