/*
 * Inflates the settings layout and fills its download path field and three switches from
 * AppPreferences, then writes each edit straight back to the default shared preferences under the
 * matching key. AppPreferences.init must have run first, because getInstance returns null before
 * it.
 */
package com.video.videodownloader.lava.activitys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.video.videodownloader.lava.R;

/**
 * Pager page 2: edits the preferences that AppPreferences reads, under its keys.
 */
public class SettingsFragment extends Fragment {

    /**
     * Set in onCreateView before any listener is attached; the text watcher and the switch
     * listeners write through it.
     */
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        final AppPreferences appPreferences = AppPreferences.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        EditText location = view.findViewById(R.id.settings_location);
        // Filled before the watcher is added, so loading the stored path does not write it back.
        location.setText(appPreferences.getDownloadPath());
        location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change stores the whole current text asynchronously, so clearing the field
                // stores an empty string.
                preferences.edit().putString(appPreferences.locationKey, s.toString()).apply();
            }
        });
        bindSwitch(view, R.id.settings_auto_clean, appPreferences.autoCleanKey, appPreferences.isAutoClean());
        bindSwitch(view, R.id.settings_auto_img, appPreferences.autoImgKey, appPreferences.isAutoImg());
        bindSwitch(view, R.id.settings_auto_location, appPreferences.autoLocationKey, appPreferences.isAutoLocation());
        return view;
    }

    /**
     * Shows the current value on the switch, then saves each later toggle under key.
     */
    private void bindSwitch(View view, int id, final String key, boolean checked) {
        CompoundButton button = view.findViewById(id);
        // Checked before the listener is set, for the same reason as the path field.
        button.setChecked(checked);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}
