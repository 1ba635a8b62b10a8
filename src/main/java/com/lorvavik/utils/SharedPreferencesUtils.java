/*
 * Reads and writes booleans and strings in one private preferences file named "config", so every
 * caller shares the same key space.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取：登录状态、用户id、会话token等都保存在同一个配置文件里
 */
public class SharedPreferencesUtils {
    private static final String NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get that follows already sees the new value.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Returns defValue when the key is absent.
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
