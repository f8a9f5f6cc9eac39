/*
 * Reads and writes the boolean distance_selection in the default shared preferences; the getter
 * returns the caller's default while the key is unset, and the setter writes synchronously with
 * commit.
 */
package com.zaldeza.thespesh;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Application custom preference settings
 */
public class Prefs {

    static SharedPreferences getPrefs(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static boolean getDistanceScreenPref(Context c, boolean def) {
        return getPrefs(c).getBoolean("distance_selection", def);
    }

    public static void setDistanceScreenPref(Context c, boolean set) {
        getPrefs(c).edit().putBoolean("distance_selection", set).commit();
    }
}
