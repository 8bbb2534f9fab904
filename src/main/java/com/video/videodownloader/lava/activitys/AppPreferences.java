/*
 * Resolves preference keys from string resources once and reads the download path and the
 * auto-clean, auto-location and auto-image flags from the MaterialPreferences storage module. The
 * instance and the storage module are both static and set only by init(Context), so init must run
 * before getInstance, requireInstance or any getter; before it, both getters return null. A
 * separate static enabled flag starts true and is shared by all callers.
 */
package com.video.videodownloader.lava.activitys;

import android.content.Context;
import android.os.Environment;

import com.video.videodownloader.lava.R;
import com.yarolegovich.mp.io.MaterialPreferences;
import com.yarolegovich.mp.io.StorageModule;

import java.io.File;

public class AppPreferences {

    private static AppPreferences instance;
    /**
     * Static, so calling setEnabled on any reference changes it for every caller.
     */
    private static boolean enabled = true;
    public final String locationKey;

    public final String updateIntervalKey, autoLocationKey;
    public final String autoImgKey;
    public final String autoCleanKey;
    static StorageModule preferences;

    private AppPreferences(Context context) {
        context.getString(R.string.pkey_update_interval);
        this.updateIntervalKey = context.getString(R.string.pkey_update_intervals);
        this.autoLocationKey = context.getString(R.string.pkey_auto_location);
        this.locationKey = context.getString(R.string.pkey_location);
        context.getString(R.string.pkey_temperature);
        context.getString(R.string.pkey_date_format);
        context.getString(R.string.pkey_time_format);
        context.getString(R.string.pkey_auto_adblock);
        this.autoImgKey = context.getString(R.string.pkey_auto_img);
        this.autoCleanKey = context.getString(R.string.pkey_auto_clean);
    }

    /**
     * Calling init again replaces both the instance and the storage module.
     */
    public static void init(Context context) {
        instance = new AppPreferences(context);
        preferences = MaterialPreferences.getStorageModule(context);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static AppPreferences requireInstance() {
        return instance;
    }

    /**
     * With no stored location, this defaults to the absolute path of the Downloads directory under
     * external storage.
     */
    public String getDownloadPath() {
        return preferences.getString(requireInstance().locationKey, new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/").getAbsolutePath());
    }


    public boolean isAutoClean() {
        return preferences.getBoolean(requireInstance().autoCleanKey, false);
    }

    /**
     * Auto location and auto image default to true when nothing is stored, while auto-clean
     * defaults to false.
     */
    public boolean isAutoLocation() {
        return preferences.getBoolean(requireInstance().autoLocationKey, true);
    }

    public boolean isAutoImg() {
        return preferences.getBoolean(requireInstance().autoImgKey, true);
    }

    public void setEnabled(boolean enabled) {
        AppPreferences.enabled = enabled;
    }
}
