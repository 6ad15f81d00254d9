package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lornevel.stulibrary.base.BaseApplication;

/**
 * Key-value storage in the app's default SharedPreferences. Without {@link #init(Context)} the
 * first call opens them through BaseApplication's instance.
 */
public class SpUtils {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private static SharedPreferences prefs() {
        if (preferences == null) {
            init(BaseApplication.getInstance());
        }
        return preferences;
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

}
