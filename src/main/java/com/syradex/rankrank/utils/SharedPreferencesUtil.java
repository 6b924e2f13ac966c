/*
 * Stores string values in one private SharedPreferences file through static methods. init must run
 * before any get, put or remove, or the null sp throws.
 */
package com.syradex.rankrank.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储（SharedPreferences）
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "rankrank";

    /**
     * Taken from the application context in init, so holding it statically does not retain an
     * Activity.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void put(String key, String value) {
        // apply writes to memory at once and to disk asynchronously; a later getString in the same
        // process sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
