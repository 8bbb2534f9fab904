/*
 * Checks that a balloon marker shows its value only after its opening animation has run and hides
 * it again once closed. The main looper is advanced by hand in 500 ms steps to play the
 * animations.
 */
package com.Player.FloatingPlayer.UI;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BalloonMarkerTest {

    @Test
    public void valueShowsOnceTheBalloonHasOpenedAndHidesWhenItCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BalloonMarker marker = new BalloonMarker(activity, Robolectric.buildAttributeSet().build());
        marker.setValue("42");
        View text = marker.getChildAt(0);
        activity.setContentView(marker);
        // Attached but not yet animated, the text is still hidden even though its value is set.
        assertEquals(View.INVISIBLE, text.getVisibility());

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("42", marker.getValue().toString());
        assertEquals(0xFF1E88E5, marker.getBackgroundColor().getDefaultColor());

        // The close is checked only after the looper has advanced, the same way as the open.
        marker.animateClose();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, text.getVisibility());
    }
}
