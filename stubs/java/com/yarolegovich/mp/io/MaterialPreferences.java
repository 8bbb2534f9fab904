/* Stand-in for com.yarolegovich.mp.io.MaterialPreferences (MaterialPreferences): getStorageModule(context) reads the app's default SharedPreferences. */
package com.yarolegovich.mp.io;

import android.content.Context;
import android.preference.PreferenceManager;

public class MaterialPreferences {
    public static StorageModule getStorageModule(Context context) {
        return new StorageModule(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
