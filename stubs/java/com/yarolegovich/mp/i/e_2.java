/* Stand-in for the obfuscated preference store com.yarolegovich.mp.i.e_2 (MaterialPreferences): a(key, default) reads a String or boolean. */
package com.yarolegovich.mp.i;

import android.content.SharedPreferences;

public class e_2 {
    private final SharedPreferences prefs;

    e_2(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String a(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean a(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
