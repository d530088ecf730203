/*
 * Reads and writes the application's default SharedPreferences, fetching them anew on every call
 * through the application instance. Each write uses commit, which saves synchronously and blocks
 * the calling thread until the disk write ends.
 */
package com.prilavio.hyrc_base.utils.sharedpreferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prilavio.hyrc_base.HyrcBaseApplication;

/**
 * 默认 SharedPreferences 的读写
 */
public class SharedPreferencesHelper {

    private static SharedPreferences getPreferences() {
        // Relies on HyrcBaseApplication.getInstance returning a usable Context when this is
        // called.
        return PreferenceManager.getDefaultSharedPreferences(HyrcBaseApplication.getInstance());
    }

    public static String getPrefString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void setPrefString(String key, String value) {
        // commit returns whether the write succeeded, but that result is dropped here and in the
        // other setters.
        getPreferences().edit().putString(key, value).commit();
    }

    public static int getPrefInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static void setPrefInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public static void setPrefLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    /**
     * 清空给定的 SharedPreferences
     */
    public static void clearPreference(SharedPreferences preferences) {
        // Removes every key from whichever SharedPreferences is passed in, not only the default
        // one.
        preferences.edit().clear().commit();
    }
}
