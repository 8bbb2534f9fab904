/*
 * Drives the launch-counting rate prompt against a settings file served over HTTP, whose address
 * reaches the code under test through the settings.url system property. Each test serves its own
 * JSON and launches through recordLaunch. Results are read from the rate_app preferences and from
 * the dialogs Robolectric records. The property and server are cleared after each test, so no
 * settings carry into the next.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.video.videodownloader.lava.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import stubs.server.SettingsServer;

@RunWith(RobolectricTestRunner.class)
public class RateAppHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences prefs = activity.getSharedPreferences("rate_app", 0);
    private SettingsServer server;

    /**
     * The temp file is only the server's content; the system property is what points the code
     * under test at it.
     */
    private void serve(String settings) throws Exception {
        File file = File.createTempFile("settings", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), settings.getBytes("UTF-8"));
        server = new SettingsServer(file);
        System.setProperty("settings.url", server.getUrl());
    }

    @After
    public void stop() {
        System.clearProperty("settings.url");
        if (server != null) server.stop();
    }

    // A fresh install, launched twice: the second launch meets the served threshold of 2.
    private AlertDialog promptAfterTwoLaunches() {
        // Clearing also resets dontshowagain, which the positive button sets, so the prompt can be
        // reached again in the same test.
        prefs.edit().clear().commit();
        // Without the reset, a dialog from an earlier call would still count as the latest one.
        ShadowAlertDialog.reset();
        RateAppHelper.recordLaunch(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        RateAppHelper.recordLaunch(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private long click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the click posted before the stored count is read.
        ShadowLooper.idleMainLooper();
        return prefs.getLong("launch_count", 0);
    }

    @Test
    public void thresholdShowsPromptAndEachButtonStoresItsCount() throws Exception {
        // An interval of 0 removes the waiting time that otherwise holds a prompt back, so the
        // launch count alone decides.
        serve("{\"launch_threshold\":2,\"interval_millis\":0}");
        AlertDialog dialog = promptAfterTwoLaunches();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith(activity.getString(R.string.pease)));
        assertEquals(-20, click(dialog, DialogInterface.BUTTON_POSITIVE));
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Each call starts over from cleared preferences, so the neutral and negative buttons are
        // each measured alone, and both are expected to store -5.
        assertEquals(-5, click(promptAfterTwoLaunches(), DialogInterface.BUTTON_NEUTRAL));
        assertEquals(-5, click(promptAfterTwoLaunches(), DialogInterface.BUTTON_NEGATIVE));
        // Back below the threshold, the next launch does not prompt.
        ShadowAlertDialog.reset();
        RateAppHelper.recordLaunch(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // One launch after -5 gives -4, still below the threshold of 2.
        assertEquals(-4, prefs.getLong("launch_count", 0));
    }

    @Test
    public void ratingStyleOneShowsStarDialog() throws Exception {
        serve("{\"launch_threshold\":1,\"interval_millis\":0,\"rating_style\":1}");
        RateAppHelper.recordLaunch(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rateus), shadowOf(dialog).getMessage().toString());
        RatingBar stars = (RatingBar) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(1, stars.getNumStars());
        assertEquals(1f, stars.getRating(), 0f);
        // Unlike the plain prompt, the positive button here leaves the count at the single launch.
        assertEquals(1, click(dialog, DialogInterface.BUTTON_POSITIVE));
    }

    // No settings server set: the defaults hold, and the three-day interval keeps the third
    // launch from prompting while the count is still kept.
    @Test
    public void noSettingsServerCountsWithoutPrompting() {
        for (int i = 0; i < 3; i++) {
            RateAppHelper.recordLaunch(activity);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, prefs.getLong("launch_count", 0));
    }
}
