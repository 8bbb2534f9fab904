/*
 * Checks that SettingsFragment writes its switches and its download-location field through to the
 * AppPreferences singleton. A plain AppCompatActivity hosts the fragment in a one-page ViewPager,
 * and a stored false for auto-location seeds one switch. After clicks and text entry, the values
 * are read back from AppPreferences with no save step.
 */
package com.video.videodownloader.lava.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.video.videodownloader.lava.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void changedSettingsReadBackThroughAppPreferences() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commit() writes synchronously, so the stored false is in place before
        // AppPreferences.init and before the fragment binds its switch.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.pkey_auto_location), false).commit();
        AppPreferences.init(activity);
        // A one-page pager hosts the fragment the way the main screen holds its pages.
        ViewPager pager = new ViewPager(activity, null);
        activity.setContentView(pager);
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Fragment getItem(int position) {
                return new SettingsFragment();
            }
        });
        // The fragment is attached by main-looper work, so its views exist only after this idle.
        ShadowLooper.idleMainLooper();

        CompoundButton autoLocation = activity.findViewById(R.id.settings_auto_location);
        assertFalse(autoLocation.isChecked());
        ((CompoundButton) activity.findViewById(R.id.settings_auto_clean)).performClick();
        ((CompoundButton) activity.findViewById(R.id.settings_auto_img)).performClick();
        ((EditText) activity.findViewById(R.id.settings_location)).setText("/sdcard/Movies");

        // Read back with no further idle, so each change must reach the preferences as it happens.
        AppPreferences preferences = AppPreferences.getInstance();
        assertTrue(preferences.isAutoClean());
        assertFalse(preferences.isAutoImg());
        assertEquals("/sdcard/Movies", preferences.getDownloadPath());
    }
}
