/*
 * Wraps SharedPreferences, one private file per name. put picks the typed setter from the class
 * argument, and each getter reads one key with a fallback.
 */
package com.qd.smreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;

/**
 * The one writer (and reader) of the app's stored settings: a preference file per name.
 */
public class PreferenceUtil {

    private static SharedPreferences file(String file) {
        return ApplicationInit.appContext.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Stores {@code value} as the given type: String, Integer.TYPE, Boolean.TYPE, Long.TYPE or Float.TYPE. */
    public static void put(String file, String key, Object value, Class<?> type) {
        // Each put opens its own editor and commits it with apply, which writes to disk
        // asynchronously.
        SharedPreferences.Editor editor = file(file).edit();
        if (type == Integer.TYPE || type == Integer.class) {
            // The value goes through String.valueOf and back, so both 5 and "5" work. Text that is
            // not a number throws NumberFormatException.
            editor.putInt(key, Integer.parseInt(String.valueOf(value)));
        } else if (type == Boolean.TYPE || type == Boolean.class) {
            // Any text other than "true" (in any case) is stored as false.
            editor.putBoolean(key, Boolean.parseBoolean(String.valueOf(value)));
        } else if (type == Long.TYPE || type == Long.class) {
            editor.putLong(key, Long.parseLong(String.valueOf(value)));
        } else if (type == Float.TYPE || type == Float.class) {
            editor.putFloat(key, Float.parseFloat(String.valueOf(value)));
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static String getString(String file, String key, String defValue) {
        return file(file).getString(key, defValue);
    }

    public static int getInt(String file, String key, int defValue) {
        return file(file).getInt(key, defValue);
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return file(file).getBoolean(key, defValue);
    }

    public static void clear(String file) {
        file(file).edit().clear().apply();
    }
}
