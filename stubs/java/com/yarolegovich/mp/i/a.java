/* Stand-in for the obfuscated preference-store factory com.yarolegovich.mp.i.a (MaterialPreferences): a(context) reads the app's default SharedPreferences. */
package com.yarolegovich.mp.i;

import android.content.Context;
import android.preference.PreferenceManager;

public class a {
    public static e_2 a(Context context) {
        return new e_2(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
