/*
 * Reads and writes ints and strings in one private SharedPreferences file, which is fetched again
 * on each call, so any context works.
 */
package com.valrador.javaquiz.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and progress. An unset int reads 0 and an unset string "".
 */
public class Prefs {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("JavaQuiz", Context.MODE_PRIVATE);
    }

    public static int getPrefInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void putPrefInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and queues the disk write, so a read right
        // after the call sees the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static String getPrefString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putPrefString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
