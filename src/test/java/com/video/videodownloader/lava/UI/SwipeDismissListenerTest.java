/*
 * Checks SwipeDismissListener on a plain 300 by 200 view inside a FrameLayout that is measured and
 * laid out by hand. A short downward drag returns the view to rest without dismissing it, and a
 * callback that refuses the token keeps even a long drag from moving or fading the view. Each
 * setUp call builds a fresh activity, view and listener, and the callback stores the dismissed
 * view in a field, so both cases run in one test.
 */
package com.video.videodownloader.lava.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeDismissListenerTest {
    /**
     * The token is handed back to onDismissed, where the callback checks that it arrives
     * unchanged.
     */
    private final Object token = "tab";
    private View dismissed;
    private View view;
    private SwipeDismissListener listener;

    private void setUp(final boolean canDismiss) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        view = new View(activity);
        root.addView(view, new FrameLayout.LayoutParams(300, 200));
        activity.setContentView(root);
        // Measure and layout are run explicitly so the view has its 300 by 200 size before any
        // touch arrives.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 200);
        listener = new SwipeDismissListener(view, token, new SwipeDismissListener.DismissCallback() {
            public boolean canDismiss(Object obj) {
                return canDismiss;
            }

            public void onDismissed(View v, Object obj) {
                assertEquals(token, obj);
                dismissed = v;
            }
        });
    }

    /**
     * Sends the listener one event per y value at x 10, 500 ms apart: the first is a down, the
     * last an up and the rest moves; a single value sends only a down. The main looper is then
     * idled so any posted animation ends.
     */
    private void drag(float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 500L, action, 10, ys[i], 0);
            listener.onTouch(view, e);
        }
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void shortDragSpringsBackAndRefusedTokenNeverMoves() {
        setUp(true);
        // A 50 px drag, from 100 to 150, does not dismiss and leaves no translation.
        drag(100, 130, 150);
        assertFalse(dismissed != null);
        assertEquals(0f, view.getTranslationY(), 0f);

        setUp(false);
        // A 150 px drag, longer than the 120 px drag that dismisses a cover in BrowserTabsTest,
        // leaves the view in place and fully opaque, because canDismiss returns false.
        drag(100, 150, 250);
        assertTrue(dismissed == null);
        assertEquals(1f, view.getAlpha(), 0f);
    }
}
