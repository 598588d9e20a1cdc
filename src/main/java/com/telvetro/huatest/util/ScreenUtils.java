/*
 * Reads the screen width and height in pixels.
 */
package com.telvetro.huatest.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

    /**
     * Resources.getSystem() needs no Context but returns system-wide display metrics, which can
     * differ from an app's own configuration; the Context overload reads the app's metrics
     * instead.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
