/*
 * Keeps three values in the private preferences file named flashlight, reopening it on each call.
 * Setters save with apply, which writes to disk in the background, but later reads in the same
 * process see the new value at once. Missing keys fall back to the defaults, so a fresh install
 * shows the charging screen and counts as first.
 */
package com.jaltezo.flashlight;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class ShardUtils {

    private static final String PREFS_NAME = "flashlight";
    private static final String KEY_SET_SCREEN = "set_screen";
    private static final String KEY_FIRST = "first";
    private static final String KEY_LAST_SHOW_TIME = "last_show_time";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the charging screen is shown; on until the user turns it off.
     */
    public static boolean isSetScreen(Context context) {
        return getPreferences(context).getBoolean(KEY_SET_SCREEN, true);
    }

    public static void setScreen(Context context, boolean isSet) {
        getPreferences(context).edit().putBoolean(KEY_SET_SCREEN, isSet).apply();
    }

    /**
     * True until the rating dialog has been shown once.
     */
    public static boolean isFirst(Context context) {
        return getPreferences(context).getBoolean(KEY_FIRST, true);
    }

    public static void setFirst(Context context) {
        // Only ever writes false, so nothing here can turn the first-run state back on.
        getPreferences(context).edit().putBoolean(KEY_FIRST, false).apply();
    }

    /**
     * Saves now as the time an interstitial ad was last shown.
     */
    public static void setLastShowTime(Context context) {
        getPreferences(context).edit().putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis()).apply();
    }
}
