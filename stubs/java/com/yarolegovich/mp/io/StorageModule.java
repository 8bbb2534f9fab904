/* Stand-in for com.yarolegovich.mp.io.StorageModule (MaterialPreferences): getString and getBoolean read a key or give the default. */
package com.yarolegovich.mp.io;

import android.content.SharedPreferences;

public class StorageModule {
    private final SharedPreferences prefs;

    StorageModule(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
