/*
 * Reads and writes single values in one private SharedPreferences file, fetched again on each call
 * through App.mContext, which must therefore be set before the first call. Writes use apply(), so
 * the next read sees the new value at once while the disk write happens in the background.
 */
package com.torvavel.note.diary.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvavel.note.diary.App;

/**
 * Static access to the app's own preference file, read through App.mContext.
 */
public class Preferences {
    private static final String FILE_NAME = "diary_preferences";

    private static SharedPreferences get() {
        return App.mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return get().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        get().edit().putLong(key, value).apply();
    }

    /**
     * Returns null for a key that was never set.
     */
    public static String getString(String key) {
        return get().getString(key, null);
    }

    public static void setString(String key, String value) {
        get().edit().putString(key, value).apply();
    }
}
