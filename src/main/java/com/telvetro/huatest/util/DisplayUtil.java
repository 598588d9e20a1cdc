package com.telvetro.huatest.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the current activity, refreshed by BaseActivity.
 */
public class DisplayUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void init(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}
