/*
 * Reads return defValue when the key is absent. Writes use apply, so they show in memory at once
 * and reach disk later. init must run before any other method, because until then preferences is
 * null.
 */
package com.dratetia.yaojs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper around one SharedPreferences file, opened once by MyApplication.
 */
public class Remember {

    private static SharedPreferences preferences;

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
