/*
 * Stores values in the "share_data" preferences file through AppConfig.context. put keeps Integer
 * and Boolean values as their own types and stores every other value as its toString text, so a
 * Long 5L comes back from get as the String "5".
 */
package com.jallerex.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取。get 返回存入时的类型，没有存过（或存入 null）时返回默认值。
 */
public class SP {
    private static SharedPreferences sp() {
        return AppConfig.context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        Object value = sp().getAll().get(key);
        return value == null ? defaultObject : value;
    }
}
