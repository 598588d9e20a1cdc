// Stand-in for Baidu Mobile Statistics' StatService: statistics are not rebuilt; start has no effect.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }
}
