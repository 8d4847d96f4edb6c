/*
 * Static typed getters and setters over the default SharedPreferences. Every call looks the
 * preferences up afresh from the Context, and every setter writes a single key.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings in the default SharedPreferences, shared with the settings screen.
 */
public final class PrefStore {

    private static SharedPreferences prefs(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static String getString(Context c, String key, String defValue) {
        return prefs(c).getString(key, defValue);
    }

    public static void putString(Context c, String key, String value) {
        // commit writes synchronously on the calling thread, and its success result is dropped;
        // the same holds for every setter below.
        prefs(c).edit().putString(key, value).commit();
    }

    /**
     * Reading a key stored under another type throws ClassCastException, as SharedPreferences
     * does.
     */
    public static boolean getBoolean(Context c, String key, boolean defValue) {
        return prefs(c).getBoolean(key, defValue);
    }

    public static void putBoolean(Context c, String key, boolean value) {
        prefs(c).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context c, String key, int defValue) {
        return prefs(c).getInt(key, defValue);
    }

    public static void putInt(Context c, String key, int value) {
        prefs(c).edit().putInt(key, value).commit();
    }

    public static float getFloat(Context c, String key, float defValue) {
        return prefs(c).getFloat(key, defValue);
    }

    public static void putFloat(Context c, String key, float value) {
        prefs(c).edit().putFloat(key, value).commit();
    }

    /** Answers -1 when the key is unset. */
    public static long getLong(Context c, String key) {
        // A stored -1 reads the same as an unset key.
        return prefs(c).getLong(key, -1L);
    }

    public static void putLong(Context c, String key, long value) {
        prefs(c).edit().putLong(key, value).commit();
    }
}
