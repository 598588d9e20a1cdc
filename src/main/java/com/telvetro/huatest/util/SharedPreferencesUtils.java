/*
 * Stores and reads String, Integer and Boolean settings in one private preferences file. setParam
 * picks the typed write from the runtime class of the value, getParam picks the typed read from
 * the runtime class of the default, and clearAll empties the file.
 */
package com.telvetro.huatest.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in one preferences file; the type of a value follows the type of the default.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "huatest_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Values of any other type are not written, although commit still runs.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        // commit writes synchronously on the calling thread; its success result is ignored here.
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // Any default that is not a String or Integer is cast to Boolean, so a null default or one
        // of another type throws. Reading a key that was stored with a different type throws
        // ClassCastException.
        return sp.getBoolean(key, (Boolean) defaultValue);
    }

    public static void clearAll(Context context) {
        prefs(context).edit().clear().commit();
    }
}
