/*
 * Writes info and error lines under one fixed tag and debug lines under the caller's tag;
 * String.valueOf turns a null message into the text null.
 */
package com.telvetro.huatest.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "huatest";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
